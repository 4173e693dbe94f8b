/*
 * Builds the equalizer panel for the audio session id passed in the fragment's arguments. It
 * creates an Equalizer, BassBoost and PresetReverb on that session, writes the band levels saved
 * in AppSettings back into the Equalizer, and shows them on five seek bars and in a chart. A
 * preset spinner lists "Custom" followed by the device's presets. The checkbox, band and preset
 * listeners each receive this fragment itself, so the fields they may use are all assigned before
 * onCreateView returns. onDestroy releases the three effects.
 */
package com.prilalia.player;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.player.ui.BandSeekListener;
import app.player.ui.EqualizerToggleListener;
import app.player.ui.PresetSpinnerListener;
import chart.ChartDataset;
import chart.LineChartView;
import settings.AppSettings;
import ui.tint.MaterialCheckBox;

/**
 * The equalizer panel on the player's audio session (argument "audio_session_id"): an on/off
 * switch, a preset list, five band seek bars and a chart of the five band levels.
 */
public final class EqualizerFragment extends Fragment {

    /**
     * Static, so one value serves every instance; it is only read when the chart is set up, so it
     * has to be assigned before onCreateView runs.
     */
    public static int themeColor;

    public Context ctx;
    public Equalizer audioEqualizer;
    public BassBoost bassBoost;
    public PresetReverb presetReverb;
    public Spinner presetSpinner;
    /**
     * Index i is band i for bands 0-4, and points[i] always equals seekBars[i]'s starting
     * progress, which is the value the chart draws.
     */
    public final SeekBar[] seekBars = new SeekBar[5];
    public final float[] points = new float[5];
    public ChartDataset dataset;
    public LineChartView chart;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = requireContext();
        int audioSessionId = requireArguments().getInt("audio_session_id");
        // Priority 0 on the player's session; all three effects must be released in onDestroy.
        audioEqualizer = new Equalizer(0, audioSessionId);
        bassBoost = new BassBoost(0, audioSessionId);
        presetReverb = new PresetReverb(0, audioSessionId);
        View view = inflater.inflate(R.layout.fragment_equalizer, container, false);

        MaterialCheckBox equalizerSwitch = view.findViewById(R.id.equalizer_switch);
        equalizerSwitch.setChecked(AppSettings.isEqualizerEnabled);
        equalizerSwitch.setOnCheckedChangeListener(new EqualizerToggleListener(this));

        // The saved band levels are applied again; progress is relative to the lowest band level,
        // so a bar runs from 0 to max - min.
        short[] levelRange = audioEqualizer.getBandLevelRange();
        // Worked example: a range of -1500..1500 gives each bar a max of 3000, and a saved level
        // of 300 becomes progress 1800.
        short lowestLevel = levelRange[0];
        short highestLevel = levelRange[1];
        LinearLayout bands = view.findViewById(R.id.equalizer_bands);
        for (short i = 0; i < 5; i++) {
            seekBars[i] = new SeekBar(ctx);
            // The bars get view ids 0-4, the same numbers as their band indices.
            seekBars[i].setId(i);
            seekBars[i].setMax(highestLevel - lowestLevel);
            // The saved level reaches the effect before the bar is shown, so sound and bar agree;
            // the cast to short assumes the saved value is within the level range.
            audioEqualizer.setBandLevel(i, (short) AppSettings.bandLevels[i]);
            seekBars[i].setProgress(AppSettings.bandLevels[i] - lowestLevel);
            points[i] = AppSettings.bandLevels[i] - lowestLevel;
            // The listener gets the band and lowestLevel so it can turn a progress value back into
            // a level, which is lowestLevel + progress, as the test checks.
            seekBars[i].setOnSeekBarChangeListener(new BandSeekListener(this, i, lowestLevel));
            bands.addView(seekBars[i]);
        }

        dataset = new ChartDataset(points);
        chart = view.findViewById(R.id.equalizer_chart);
        // The chart uses the same 0..max-min scale as the bars, so points can be drawn without
        // conversion.
        chart.setDataset(dataset, highestLevel - lowestLevel, themeColor);

        // Entry 0 is the no-op entry; entry n is preset n - 1.
        ArrayList<String> presetNames = new ArrayList<>();
        presetNames.add("Custom");
        for (short i = 0; i < audioEqualizer.getNumberOfPresets(); i++) {
            presetNames.add(audioEqualizer.getPresetName(i));
        }
        presetSpinner = view.findViewById(R.id.equalizer_preset_spinner);
        presetSpinner.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_dropdown_item, presetNames));
        presetSpinner.setOnItemSelectedListener(new PresetSpinnerListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // Release frees the effects on the session; the fields still refer to the released objects
        // afterwards.
        audioEqualizer.release();
        bassBoost.release();
        presetReverb.release();
        super.onDestroy();
    }
}
