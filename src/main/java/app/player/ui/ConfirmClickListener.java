/*
 * Dialog button listener that calls exitApp on the activity given at construction for any button
 * press; the button index is ignored.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.prilalia.player.FrontActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final FrontActivity activity;

    public ConfirmClickListener(FrontActivity frontActivity) {
        this.activity = frontActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {

        activity.exitApp();

    }

}
