package chart;

/**
 * Stand-in for the chart library the equalizer used, which no registry here serves: the points of
 * one line, in order.
 */
public final class ChartDataset {

    public float[] values;

    public ChartDataset(float[] values) {
        this.values = values.clone();
    }

    public void setValues(float[] values) {
        this.values = values.clone();
    }
}
