/*
 * Applies each seek bar position as the music stream volume and refreshes the dialog's percentage
 * label.
 */
package app.player.ui;

import android.media.AudioManager;
import android.widget.SeekBar;

public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VolumeDialog volumeDialog;

    public VolumeSeekBarListener(VolumeDialog volumeDialog) {
        this.volumeDialog = volumeDialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so programmatic setProgress calls also change the volume; flag
        // 0 shows no system volume panel.
        volumeDialog.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        // The label is computed from the volume read back after the change, rounded up as in
        // VolumeDialog.
        int currentVolume = volumeDialog.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = volumeDialog.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volumePercentage = (int) Math.ceil(((float) currentVolume / (float) maxVolume) * 100);
        volumeDialog.volumeLabel.setText(Integer.toString(volumePercentage));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
