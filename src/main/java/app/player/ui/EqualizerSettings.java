/*
 * Serializable record of five band levels and the selected preset and band, both selections
 * starting at -1.
 */
package app.player.ui;

import java.io.Serializable;

public final class EqualizerSettings implements Serializable {

    public int[] bandLevels = new int[5];

    public short selectedPreset = -1;

    public short selectedBand = -1;

}
