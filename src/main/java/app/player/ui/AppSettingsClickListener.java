/*
 * Opens the system details screen for this app when a dialog button is pressed, and falls back to
 * the general list of installed apps when no activity handles that screen. The button index is
 * ignored, so every button wired to this listener acts the same.
 */
package app.player.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.prilalia.player.StandbyActivity;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final StandbyActivity standbyActivity;

    public AppSettingsClickListener(StandbyActivity activity) {
        standbyActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context context = standbyActivity;

        try {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }
}
