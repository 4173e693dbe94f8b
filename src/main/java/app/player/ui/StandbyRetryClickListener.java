package app.player.ui;

import android.content.DialogInterface;

import com.prilalia.player.StandbyActivity;

public final class StandbyRetryClickListener implements DialogInterface.OnClickListener {
    public final StandbyActivity standbyActivity;

    public StandbyRetryClickListener(StandbyActivity activity) {
        standbyActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The click only calls exitApp. Nothing is retried, and the button index is ignored.
        standbyActivity.exitApp();
    }
}
