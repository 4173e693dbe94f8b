/*
 * Applies the equalizer preset picked in the spinner, then reads each band's resulting level back
 * to move the seek bars, refresh the chart and store the levels in AppSettings.
 */
package app.player.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prilalia.player.EqualizerFragment;

import settings.AppSettings;

public final class PresetSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final EqualizerFragment equalizer;

    public PresetSpinnerListener(EqualizerFragment equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long idm) {

        // Entry 0 is the one BandSeekListener selects when a slider is dragged, so manual band
        // changes are never overwritten here.
        if (position != 0) {

            try {

                // Spinner entries are offset by one, so entry 1 applies preset 0.
                equalizer.audioEqualizer.usePreset((short) (position - 1));

                AppSettings.presetPosition = position;

                short initialBandLevel = equalizer.audioEqualizer.getBandLevelRange()[0];

                // Exactly five bands are assumed. Example: level 300 with range minimum -1500
                // gives progress 1800.
                for (short i = 0; i < 5; i++) {

                    equalizer.seekBars[i].setProgress(equalizer.audioEqualizer.getBandLevel(i) - initialBandLevel);

                    equalizer.points[i] = equalizer.audioEqualizer.getBandLevel(i) - initialBandLevel;
                    AppSettings.bandLevels[i] = equalizer.audioEqualizer.getBandLevel(i);
                    AppSettings.equalizerSettings.bandLevels[i] = equalizer.audioEqualizer.getBandLevel(i);

                }

                equalizer.dataset.setValues(equalizer.points);
                equalizer.chart.redraw();

            } catch (Exception e) {

                // Any failure only shows a toast; bands updated before it keep their new values.
                Toast.makeText(equalizer.ctx, "Error while updating Equalizer", Toast.LENGTH_SHORT).show();

            }

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {


    }

}
