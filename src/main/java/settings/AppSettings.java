package settings;

import app.player.ui.EqualizerSettings;

/**
 * The equalizer state that its controls write: band levels, the chosen preset and the on/off flag.
 */
public final class AppSettings {

    public static int[] bandLevels = new int[5];
    public static EqualizerSettings equalizerSettings = new EqualizerSettings();
    public static int presetPosition = 0;
    public static boolean isEqualizerEnabled = false;

    private AppSettings() {
    }
}
