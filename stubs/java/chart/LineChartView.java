package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the chart library the equalizer used, which no registry here serves: draws its
 * dataset's points as one line, spread evenly across the width and scaled between 0 and maxValue.
 */
public final class LineChartView extends View {

    public ChartDataset dataset;
    public float maxValue = 1f;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public void setDataset(ChartDataset dataset, float maxValue, int color) {
        this.dataset = dataset;
        this.maxValue = maxValue;
        paint.setColor(color);
        redraw();
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataset == null || dataset.values.length == 0) {
            return;
        }
        float[] values = dataset.values;
        float step = values.length > 1 ? getWidth() / (float) (values.length - 1) : 0f;
        Path path = new Path();
        for (int i = 0; i < values.length; i++) {
            float y = getHeight() * (1f - values[i] / maxValue);
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
