/*
 * Draws one stroked arc as a progress ring that starts at the top (270° on the canvas, with 0° at
 * three o'clock and angles running clockwise). setSweep sets how far the arc extends. onMeasure
 * makes the view square, sets the stroke width and computes the bounds, so nothing is drawn until
 * measurement has run. The selected flag picks between the two paints set through setColors.
 */
package com.veltavo.stopwatch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class ArcView extends LinearLayout {
    private Paint normalPaint;
    private Paint selectedPaint;
    private RectF bounds;
    private float startAngle;
    private float sweep;
    private int minStep;
    boolean selected;

    public ArcView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        startAngle = 270.0f;
        minStep = 6;
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setColor(Color.GRAY);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public final void setColors(final int normal, final int selected) {
        selectedPaint.setColor(selected);
        normalPaint.setColor(normal);
    }

    public final void setSweep(final int sweep) {
        // Redraws only when the change exceeds minStep degrees, which limits invalidations; from
        // 100, a sweep of 105 is ignored while 107 is stored and redrawn.
        if ((sweep > this.sweep) ? ((sweep - this.sweep) > minStep) : ((this.sweep - sweep) > minStep)) {
            this.sweep = sweep;
            invalidate();
        }
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // Sweeps above 360 draw nothing at all rather than a full circle.
        if (bounds != null && sweep <= 360.0f) {
            canvas.drawArc(bounds, startAngle, sweep, false, selected ? selectedPaint : normalPaint);
        }
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A size of 50 is used for an UNSPECIFIED dimension.
        int mWidth = 50;
        int mHeight = 50;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        widthMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        final int min = Math.min(mWidth, mHeight);
        setMeasuredDimension(min, min);

        float strokeWidth;
        float offset = 0;
        if (min > 0) {
            // Integer division: a 52-pixel side gives a stroke of 10 and bounds from 10 to 42,
            // keeping the thick stroke inside the view.
            strokeWidth = min / 5;
        } else {
            strokeWidth = 2;
        }
        bounds = new RectF(offset + strokeWidth ,offset + strokeWidth, min - strokeWidth, min - strokeWidth);

        selectedPaint.setStrokeWidth(strokeWidth);
        selectedPaint.setDither(true);
        normalPaint.setStrokeWidth(strokeWidth);
        normalPaint.setDither(true);
    }

    @Override
    public final void setSelected(final boolean what) {
        // Keeps a local copy of the state so onDraw can choose the paint without asking the
        // framework.
        selected = what;
        super.setSelected(what);
    }
}
