/*
 * Applies the playback speed chosen in the speed dialog: the tapped index selects 0.5, 1, 1.25,
 * 1.5 or 2 times, which is stored on the activity both as playbackSpeed and as a
 * PlaybackParameters object and then passed to the player.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.prilalia.player.PlayerActivity;

import com.google.android.exoplayer2.PlaybackParameters;

public final class SpeedDialogListener implements DialogInterface.OnClickListener {

    public final PlayerActivity playerActivity;

    public SpeedDialogListener(PlayerActivity activity) {
        this.playerActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        PlaybackParameters playbackParameters;

        // Indices follow the label array built for the dialog in ControlItemClickListener; any
        // other value leaves speed and player unchanged, and this listener never dismisses the
        // dialog.
        switch (which) {

            case 0:

                playerActivity.playbackSpeed = 0.5f;

                // Only the speed is given, so pitch stays at 1.
                playbackParameters = new PlaybackParameters(playerActivity.playbackSpeed);
                playerActivity.playbackParameters = playbackParameters;
                // The parameters are kept on the activity as well as sent to the player, so the
                // activity holds the last applied value.
                playerActivity.player.setPlaybackParameters(playbackParameters);

                break;

            case 1:

                playerActivity.playbackSpeed = 1.0f;

                playbackParameters = new PlaybackParameters(playerActivity.playbackSpeed);
                playerActivity.playbackParameters = playbackParameters;
                playerActivity.player.setPlaybackParameters(playbackParameters);

                break;

            case 2:

                playerActivity.playbackSpeed = 1.25f;

                playbackParameters = new PlaybackParameters(playerActivity.playbackSpeed);
                playerActivity.playbackParameters = playbackParameters;
                playerActivity.player.setPlaybackParameters(playbackParameters);

                break;

            case 3:

                playerActivity.playbackSpeed = 1.5f;

                playbackParameters = new PlaybackParameters(playerActivity.playbackSpeed);
                playerActivity.playbackParameters = playbackParameters;
                playerActivity.player.setPlaybackParameters(playbackParameters);

                break;

            case 4:

                playerActivity.playbackSpeed = 2.0f;

                playbackParameters = new PlaybackParameters(playerActivity.playbackSpeed);
                playerActivity.playbackParameters = playbackParameters;
                playerActivity.player.setPlaybackParameters(playbackParameters);

                break;

            default:
        }

    }

}
