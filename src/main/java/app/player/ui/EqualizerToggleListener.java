package app.player.ui;

import android.widget.CompoundButton;

import com.prilalia.player.EqualizerFragment;

import settings.AppSettings;

public final class EqualizerToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final EqualizerFragment player;

    public EqualizerToggleListener(EqualizerFragment player) {
        this.player = player;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        player.audioEqualizer.setEnabled(isChecked);
        player.bassBoost.setEnabled(isChecked);
        player.presetReverb.setEnabled(isChecked);

        // Set after the effects, so if any setEnabled throws, the stored flag keeps its old value.
        AppSettings.isEqualizerEnabled = isChecked;

    }

}
