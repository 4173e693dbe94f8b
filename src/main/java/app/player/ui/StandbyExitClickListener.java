/*
 * Dialog button handler that ends the whole app through the StandbyActivity it was built with;
 * StandbyActivity puts it on both its failure dialogs.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.prilalia.player.StandbyActivity;

public final class StandbyExitClickListener implements DialogInterface.OnClickListener {
    public final StandbyActivity standbyActivity;

    public StandbyExitClickListener(StandbyActivity activity) {
        standbyActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The click only calls exitApp; the button index is ignored.
        standbyActivity.exitApp();
    }
}
