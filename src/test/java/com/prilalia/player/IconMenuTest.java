/*
 * Robolectric tests of the player's icon row. Each test starts a one-item player and expands the
 * row with icon 0, then uses icons 1-5. The checks cover expanding and collapsing, muting, the
 * music-volume dialog, night mode and the playback-speed list.
 */
package com.prilalia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.player.ui.VolumeDialog;

@RunWith(RobolectricTestRunner.class)
public class IconMenuTest {

    /**
     * In its collapsed state the row has 2 icons, and clicking icon 0 expands it to 6.
     */
    static PlayerActivity expanded() {
        PlayerActivity activity = TestMedia.start(TestMedia.list(1)).get();
        TestMedia.clickRow(activity.iconRecyclerView, 0);
        return activity;
    }

    @Test
    public void firstIconExpandsAndCollapsesTheRow() {
        PlayerActivity activity = expanded();
        assertTrue(activity.isMenuExpanded);
        assertEquals(6, activity.iconList.size());
        // Icon 0 shows ic_left while the row is expanded and ic_right while it is collapsed.
        assertEquals(R.drawable.ic_left, activity.iconList.get(0).iconId);
        assertEquals(R.drawable.ic_sunny_mode, activity.iconList.get(4).iconId);
        TestMedia.clickRow(activity.iconRecyclerView, 0);
        assertFalse(activity.isMenuExpanded);
        assertEquals(2, activity.iconList.size());
        assertEquals(R.drawable.ic_right, activity.iconList.get(0).iconId);
    }

    @Test
    public void secondIconMutesAndUnmutes() {
        PlayerActivity activity = expanded();
        TestMedia.clickRow(activity.iconRecyclerView, 1);
        assertEquals(0f, activity.player.getVolume(), 0f);
        assertEquals(R.drawable.ic_volume_off, activity.iconList.get(1).iconId);
        // Clicking icon 0 collapses the row, and entry 1 still shows the muted icon; clicking that
        // entry in the collapsed row unmutes.
        TestMedia.clickRow(activity.iconRecyclerView, 0);
        assertEquals(R.drawable.ic_volume_off, activity.iconList.get(1).iconId);
        TestMedia.clickRow(activity.iconRecyclerView, 1);
        assertEquals(1f, activity.player.getVolume(), 0f);
        assertEquals(R.drawable.ic_volume_on, activity.iconList.get(1).iconId);
    }

    @Test
    public void volumeDialogSetsTheMusicVolumeAndRoundsItsLabelUp() {
        PlayerActivity activity = expanded();
        TestMedia.clickRow(activity.iconRecyclerView, 2);
        VolumeDialog dialog = (VolumeDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), dialog.volumeSeekBar.getMax());
        // The bar's progress is the stream volume in steps, so 7 sets STREAM_MUSIC to 7.
        dialog.volumeSeekBar.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The label is a rounded-up percentage: with a max of 15, 700 / 15 = 46.67 gives "47".
        assertEquals(String.valueOf((int) Math.ceil(700f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), dialog.volumeLabel.getText().toString());
        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After close and a looper idle, the dialog fragment is removed from the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void fifthIconTogglesNightMode() {
        PlayerActivity activity = expanded();
        TestMedia.clickRow(activity.iconRecyclerView, 4);
        // Night mode shows nightModeView and swaps icon 4 from ic_sunny_mode to ic_night_mode; a
        // second click undoes both.
        assertEquals(View.VISIBLE, activity.nightModeView.getVisibility());
        assertEquals(R.drawable.ic_night_mode, activity.iconList.get(4).iconId);
        TestMedia.clickRow(activity.iconRecyclerView, 4);
        assertEquals(View.GONE, activity.nightModeView.getVisibility());
        assertEquals(R.drawable.ic_sunny_mode, activity.iconList.get(4).iconId);
    }

    @Test
    public void speedListSetsThePlaybackSpeedAndOkKeepsIt() {
        PlayerActivity activity = expanded();
        TestMedia.clickRow(activity.iconRecyclerView, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getText(R.string.stPlaySpeed), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // List entry 3 stands for speed 1.5, which is applied at once; OK keeps it.
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals(1.5f, activity.playbackSpeed, 0f);
        assertEquals(1.5f, activity.player.getPlaybackParameters().speed, 0f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1.5f, activity.player.getPlaybackParameters().speed, 0f);
    }
}
