/*
 * Builds a dialog with a seek bar bound to the music stream volume and a label that shows it as a
 * percentage. The seek bar's listener writes changes back through the shared audioManager and
 * volumeLabel fields, which are set here.
 */
package app.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.prilalia.player.R;

public class VolumeDialog extends AppCompatDialogFragment {
    public static final int DEFAULT_FLAG = 0;
    public ImageView closeButton;
    public TextView volumeLabel;
    public SeekBar volumeSeekBar;
    public AudioManager audioManager;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.vol_dialog_item, null);
        builder.setView(dialogView);
        // Hardware volume keys then adjust the music stream while the activity is in front.
        requireActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        closeButton = dialogView.findViewById(R.id.vol_close);
        volumeLabel = dialogView.findViewById(R.id.vol_number);
        volumeSeekBar = dialogView.findViewById(R.id.vol_seekbar);
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);

        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached only after this, so setting the starting position does not
        // write a volume back.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounded up: volume 7 of 15 is 46.67 percent, shown as 47.
        int volumePercentage = (int) Math.ceil(((float) currentVolume / (float) maxVolume) * 100);
        volumeLabel.setText(Integer.toString(volumePercentage));

        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        closeButton.setOnClickListener(view -> dismiss());

        return builder.create();
    }
}
