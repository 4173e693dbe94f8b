/*
 * Keeps one equalizer band in step with its seek bar: each progress change sets the band level,
 * updates the fragment's chart points and two AppSettings arrays, then redraws the chart, while
 * starting a drag moves the preset spinner back to its first entry.
 */
package app.player.ui;

import android.widget.SeekBar;

import com.prilalia.player.EqualizerFragment;

import settings.AppSettings;

public final class BandSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EqualizerFragment equalizer;
    public final short bandIndex;
    public final short baseLevel;

    public BandSeekListener(EqualizerFragment equalizer,
                     short bandIndex,
                     short baseLevel) {
        this.equalizer = equalizer;
        this.bandIndex = bandIndex;
        this.baseLevel = baseLevel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress is an offset above baseLevel; for example baseLevel -1500 and progress 1200 set
        // the band to -300. fromUser is not checked, so setProgress calls made in code also pass
        // through here.
        equalizer.audioEqualizer.setBandLevel(bandIndex, (short) (baseLevel + progress));

        // The seek bar id is the array index here and below, so ids must fall within points and
        // both bandLevels arrays; points take the level read back from the effect, the settings
        // arrays take the requested level.
        equalizer.points[seekBar.getId()] = (equalizer.audioEqualizer.getBandLevel(bandIndex) - baseLevel);
        AppSettings.bandLevels[seekBar.getId()] = (baseLevel + progress);
        AppSettings.equalizerSettings.bandLevels[seekBar.getId()] = (progress + baseLevel);

        equalizer.dataset.setValues(equalizer.points);
        equalizer.chart.redraw();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        equalizer.presetSpinner.setSelection(0);
        AppSettings.presetPosition = 0;

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

}
