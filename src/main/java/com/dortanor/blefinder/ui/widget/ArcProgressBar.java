/*
 * Draws a gauge: a grey track arc, a coloured arc over it, the RSSI in large text at the centre
 * and two captions below. Every setter and each animation frame calls invalidate, so onDraw
 * repaints from the current fields. All geometry scales with the smaller side of the view, so the
 * gauge stays square.
 */
package com.dortanor.blefinder.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree arc filled in proportion to the signal (-100 dBm empty, -50 dBm full), with the
 * RSSI in its middle and two lines of text below it.
 */
public class ArcProgressBar extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so starting at 135 and sweeping 270 leaves
     * the open quarter at the bottom.
     */
    private static final float START = 135f;
    private static final float SWEEP = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progressColor = Color.GRAY;
    private int rssi = -100;
    private String secondText = "";
    private String thirdText = "";

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setSecondText(String text) {
        secondText = text;
        invalidate();
    }

    public void setThirdText(String text) {
        thirdText = text;
        invalidate();
    }

    /** Moves the arc from one RSSI to the other. */
    public void animateProgress(int fromRssi, int toRssi) {
        // The animation starts from fromRssi, not from the value currently shown. Each frame
        // writes the animated value into rssi and redraws.
        ValueAnimator animator = ValueAnimator.ofInt(fromRssi, toRssi);
        animator.setDuration(500);
        animator.addUpdateListener(a -> {
            rssi = (int) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        arcPaint.setStrokeWidth(stroke);
        // Insetting the oval by the stroke width keeps the thick stroke, which is drawn centred on
        // the oval, inside the square.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START, SWEEP, false, arcPaint);
        arcPaint.setColor(progressColor);
        // For example, -75 dBm gives 25/50 = 0.5, a sweep of 135 degrees. Values below -100 are
        // clamped to empty and values above -50 to full.
        float fraction = Math.max(0, Math.min(50, rssi + 100)) / 50f;
        canvas.drawArc(oval, START, SWEEP * fraction, false, arcPaint);

        float center = size / 2;
        textPaint.setColor(progressColor);
        textPaint.setTextSize(size / 6);
        // The CENTER alignment centres the text horizontally; y is the text baseline.
        canvas.drawText(rssi + " dBm", center, center, textPaint);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(size / 14);
        canvas.drawText(secondText, center, center + size / 7, textPaint);
        canvas.drawText(thirdText, center, center + size / 4, textPaint);
    }
}
