/*
 * Switches the equalizer, bass boost and preset reverb effects on or off together, following the
 * toggle's checked state, and stores that state in AppSettings.isEqualizerEnabled.
 */
package app.player.ui;

import android.widget.CompoundButton;

import com.prilalia.player.EqualizerFragment;

import settings.AppSettings;

public final class EqualizerToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final EqualizerFragment equalizer;

    public EqualizerToggleListener(EqualizerFragment equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        equalizer.audioEqualizer.setEnabled(isChecked);
        equalizer.bassBoost.setEnabled(isChecked);
        equalizer.presetReverb.setEnabled(isChecked);

        AppSettings.isEqualizerEnabled = isChecked;

    }

}
