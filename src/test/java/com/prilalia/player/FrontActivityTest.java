/*
 * Robolectric test of the launcher's Back confirmation: Cancel dismisses the dialog and keeps the
 * activity, while OK exits.
 */
package com.prilalia.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {

    @Test
    public void backAsksBeforeExiting() {
        TestMedia.trapExit();
        FrontActivity activity = Robolectric.setupActivity(FrontActivity.class);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The exit happens when the looper is idled after the OK click; the test expects a
        // SecurityException there, with the activity already finishing.
        assertThrows(SecurityException.class, shadowOf(Looper.getMainLooper())::idle);
        assertTrue(activity.isFinishing());
    }
}
