/*
 * Robolectric tests of the equalizer panel opened from the player's icon row. They check that a
 * band bar writes the level into the effect, both AppSettings copies and the chart, and that
 * preset 0 is a no-op while later entries select a preset and move the bars. They also check that
 * the checkbox switches all three effects and that the first Back hides the panel while the second
 * exits.
 */
package com.prilalia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player.ui.PresetSpinnerListener;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {

    /**
     * Icon 0 expands the row, and icon 3 of the expanded row then shows the panel in eqFrame.
     */
    static EqualizerFragment open(PlayerActivity activity) {
        TestMedia.clickRow(activity.iconRecyclerView, 0);
        TestMedia.clickRow(activity.iconRecyclerView, 3);
        return (EqualizerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.eqFrame);
    }

    @Test
    public void bandsAndPresetsSetTheEffectAndTheSettings() {
        PlayerActivity activity = TestMedia.start(TestMedia.list(1)).get();
        EqualizerFragment equalizer = open(activity);
        assertEquals(View.VISIBLE, activity.eqFrame.getVisibility());
        assertEquals(activity.player.getAudioSessionId(), equalizer.requireArguments().getInt("audio_session_id"));
        short lowest = equalizer.audioEqualizer.getBandLevelRange()[0];
        // The test device's equalizer reports a level range of 0, so the bar gets a real one here.
        equalizer.seekBars[2].setMax(3000);
        // The expected level is lowest + progress: with progress 300 the band level is lowest +
        // 300, and the chart stores the raw progress of 300.
        equalizer.seekBars[2].setProgress(300);
        assertEquals(lowest + 300, equalizer.audioEqualizer.getBandLevel((short) 2));
        assertEquals(lowest + 300, AppSettings.bandLevels[2]);
        assertEquals(lowest + 300, AppSettings.equalizerSettings.bandLevels[2]);
        assertEquals(300f, equalizer.chart.dataset.values[2], 0f);
        // Position 0 is "Custom", so band 2 keeps the level set above.
        new PresetSpinnerListener(equalizer).onItemSelected(null, null, 0, 0);
        assertEquals(lowest + 300, equalizer.audioEqualizer.getBandLevel((short) 2));
        // Position 1 is stored as presetPosition 1, applies preset 0, and sets bar 2 again from
        // the effect's new level.
        new PresetSpinnerListener(equalizer).onItemSelected(null, null, 1, 1);
        assertEquals(1, AppSettings.presetPosition);
        assertEquals(0, equalizer.audioEqualizer.getCurrentPreset());
        assertEquals(equalizer.audioEqualizer.getBandLevel((short) 2) - lowest, equalizer.seekBars[2].getProgress());
    }

    @Test
    public void switchTurnsTheEffectsOnAndOff() {
        EqualizerFragment equalizer = open(TestMedia.start(TestMedia.list(1)).get());
        View toggle = equalizer.requireView().findViewById(R.id.equalizer_switch);
        // The expected values are relative to the earlier value because AppSettings is static and
        // can carry state from other tests.
        boolean before = AppSettings.isEqualizerEnabled;
        toggle.performClick();
        assertEquals(!before, AppSettings.isEqualizerEnabled);
        assertEquals(!before, equalizer.audioEqualizer.getEnabled());
        assertEquals(!before, equalizer.bassBoost.getEnabled());
        assertEquals(!before, equalizer.presetReverb.getEnabled());
    }

    @Test
    public void firstBackHidesThePanelAndTheNextExits() {
        PlayerActivity activity = TestMedia.start(TestMedia.list(1)).get();
        open(activity);
        // The first Back only hides the panel and leaves the activity running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.eqFrame.getVisibility());
        assertFalse(activity.isFinishing());
        // The second Back takes the exit path, which this test expects to end in a
        // SecurityException after finishing has begun.
        assertThrows(SecurityException.class, activity::onBackPressed);
        assertTrue(activity.isFinishing());
    }
}
