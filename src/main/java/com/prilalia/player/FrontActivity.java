package com.prilalia.player;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.player.ui.CancelDialogListener;
import app.player.ui.ConfirmClickListener;
import base.BaseActivity;

/**
 * The launcher screen. Leaving it is confirmed in a dialog: confirm exits the app, cancel keeps
 * the screen.
 */
public class FrontActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_front);
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.stExitConfirm)
                .setPositiveButton("OK", new ConfirmClickListener(this))
                .setNegativeButton("Cancel", new CancelDialogListener())
                .show();
    }
}
