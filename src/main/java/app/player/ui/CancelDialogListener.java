/*
 * Dialog button listener that cancels its dialog, whichever button index it receives.
 */
package app.player.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {

        dialog.cancel();

    }
}
