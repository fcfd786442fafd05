/*
 * Draws a simple line chart: one dot per value, spaced evenly across the width and joined by
 * straight lines, with an optional label centred under each dot. Setting the data or the labels
 * redraws the view.
 */
package com.tellenix.func.testpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 折线图：每个点一个数值，下方是它的标签
 */
public class LineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty so onDraw draws nothing until setData is called.
     */
    private int[] data = new int[0];
    private String[] lables = new String[0];

    public LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF297BE8);
        linePaint.setStrokeWidth(4);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(28);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(int[] data) {
        this.data = data;
        invalidate();
    }

    public void setLables(String[] lables) {
        this.lables = lables;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.length == 0) return;
        // Starting at 1 keeps the divisor positive when every value is zero or below.
        int max = 1;
        for (int value : data) max = Math.max(max, value);
        float step = getWidth() / (float) data.length;
        float chartHeight = getHeight() - textPaint.getTextSize() * 2;
        float lastX = 0, lastY = 0;
        for (int i = 0; i < data.length; i++) {
            float x = step * i + step / 2;
            // The largest value rises to 80% of the chart height. With a height of 200 and a text
            // size of 28, chartHeight is 144, so the maximum sits at y 28.8 and zero sits at 144;
            // with a width of 700 and seven values, step is 100 and the dots sit at x 50, 150 and
            // so on.
            float y = chartHeight - chartHeight * 0.8f * data[i] / max;
            canvas.drawCircle(x, y, 6, linePaint);
            if (i > 0) canvas.drawLine(lastX, lastY, x, y, linePaint);
            // Labels beyond the data length are never drawn, and a missing label leaves its slot
            // blank.
            if (i < lables.length) canvas.drawText(lables[i], x, getHeight() - textPaint.getTextSize() / 2, textPaint);
            lastX = x;
            lastY = y;
        }
    }
}
