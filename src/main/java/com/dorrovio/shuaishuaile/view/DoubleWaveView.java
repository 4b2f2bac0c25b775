/*
 * Animates two filled sine waves: each onDraw paints the back wave half a cycle out of step with
 * the front one, advances the shared phase and schedules the next frame, while setWaveHeight moves
 * the wave line and requests a redraw.
 */
package com.dorrovio.shuaishuaile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 双层波浪：两条相位错开的正弦波，波面以下填充
 */
public class DoubleWaveView extends View {
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Distance in px from the top of the view to the wave line; 0 (or less) draws no wave.
     */
    private int waveHeight = 0;
    private float phase = 0f;

    public DoubleWaveView(Context context) {
        this(context, null);
    }

    public DoubleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontPaint.setColor(Color.parseColor("#884FC3F7"));
        backPaint.setColor(Color.parseColor("#552196F3"));
    }

    public int getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning early skips postInvalidateOnAnimation, so a height of 0 stops the frame loop
        // until a positive height is set.
        if (waveHeight <= 0 || getWidth() == 0) {
            return;
        }
        drawWave(canvas, backPaint, phase + (float) Math.PI);
        drawWave(canvas, frontPaint, phase);
        // At 0.08 radians per frame, one full cycle takes about 79 frames.
        phase += 0.08f;
        postInvalidateOnAnimation();
    }

    // 振幅 20px，一个屏宽一个周期
    private void drawWave(Canvas canvas, Paint paint, float offset) {
        int width = getWidth();
        path.reset();
        path.moveTo(0, getHeight());
        for (int x = 0; x <= width; x += 10) {
            // Worked case: at x = width / 4 with offset 0, sin is 1, so y = waveHeight + 20, the
            // lowest point of the wave because y grows downward.
            float y = waveHeight + 20f * (float) Math.sin(2 * Math.PI * x / width + offset);
            path.lineTo(x, y);
        }
        path.lineTo(width, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
