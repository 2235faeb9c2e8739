/*
 * Paints a frame whose size is fixed in the constructor. It draws bars borderWidth wide at the
 * left and right edges, each split into a top and bottom half with separate gradients. Translucent
 * strips borderWidth tall run along the top and bottom between the bars, plus a one-pixel column
 * at x = borderWidth in the top and bottom corners. onMeasure ignores the parent's constraints and
 * always reports the constructor's width and height.
 */
package com.veltavo.ui.pickerwidget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class BorderView extends View {
    int height;
    int width;
    int borderWidth;

    private Paint basePaint;
    private Paint bottomGradientPaint;
    private Paint topGradientPaint;
    private Paint topLinePaint;
    private Paint bottomLinePaint;

    /**
     * Built in code with an explicit pixel size and no XML attributes.
     */
    public BorderView(final FragmentActivity activity, final int width, final int height, final int borderWidth) {
        super(activity, null);
        this.height = height;
        this.width = width;
        this.borderWidth = borderWidth;
        float density = getResources().getDisplayMetrics().density;
        this.basePaint = new Paint();
        this.basePaint.setAntiAlias(true);
        this.basePaint.setStyle(Paint.Style.FILL);
        this.basePaint.setColor(Color.GRAY);
        // Both gradients run from y = 0 to height/2 and then mirror; with height 100, the top
        // shader goes from its first color at 0 to its second at 50 and back to the first at 100.
        Shader topShader = new LinearGradient(0.0f, 0.0f, 0.0f, height/2, new int[]{Color.parseColor("#FF999999"), Color.parseColor("#FF666666")}, null, Shader.TileMode.MIRROR);
        Shader bottomShader = new LinearGradient(0.0f, 0.0f, 0.0f, height/2, new int[]{Color.parseColor("#FF444444"), Color.parseColor("#FF333333")}, null, Shader.TileMode.MIRROR);
        this.topGradientPaint = new Paint();
        this.topGradientPaint.setAntiAlias(true);
        this.topGradientPaint.setStyle(Paint.Style.FILL);
        this.topGradientPaint.setColor(Color.GRAY);
        this.topGradientPaint.setShader(topShader);
        this.bottomGradientPaint = new Paint();
        this.bottomGradientPaint.setAntiAlias(true);
        this.bottomGradientPaint.setStyle(Paint.Style.FILL);
        this.bottomGradientPaint.setColor(Color.GRAY);
        this.bottomGradientPaint.setShader(bottomShader);
        this.topLinePaint = new Paint();
        this.topLinePaint.setAntiAlias(true);
        this.topLinePaint.setStyle(Paint.Style.FILL);
        this.topLinePaint.setColor(Color.parseColor("#AABBBBBB"));
        this.bottomLinePaint = new Paint();
        this.bottomLinePaint.setAntiAlias(true);
        this.bottomLinePaint.setStyle(Paint.Style.FILL);
        this.bottomLinePaint.setColor(Color.parseColor("#AA888888"));
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // One-pixel columns at x = borderWidth, borderWidth tall, in the top and bottom corners
        // next to the left bar.
        canvas.drawRect(this.borderWidth, 0, this.borderWidth + 1, this.borderWidth, bottomLinePaint);

        canvas.drawRect(this.borderWidth, this.height - this.borderWidth, this.borderWidth + 1, this.height, bottomGradientPaint);

        // Side bars, with the top half using the top gradient and the bottom half using the bottom
        // gradient.
        canvas.drawRect(0, 0, this.borderWidth, this.height / 2, this.topGradientPaint);
        canvas.drawRect(0, this.height / 2, this.borderWidth, this.height, bottomGradientPaint);
        canvas.drawRect(this.width - this.borderWidth, 0, this.width, this.height / 2, this.topGradientPaint);
        canvas.drawRect(this.width - this.borderWidth, this.height / 2, this.width, this.height, bottomGradientPaint);

        // Top and bottom strips span only the width between the side bars.
        canvas.drawRect(this.borderWidth, 0, this.width - this.borderWidth, this.borderWidth, topLinePaint);
        canvas.drawRect(this.borderWidth, this.height - this.borderWidth, this.width - this.borderWidth, this.height, bottomLinePaint);
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        View.MeasureSpec.getMode(widthMeasureSpec);
        View.MeasureSpec.getSize(widthMeasureSpec);
        View.MeasureSpec.getMode(heightMeasureSpec);
        View.MeasureSpec.getSize(heightMeasureSpec);
        // The spec reads above are discarded, so the view is always exactly width by height even
        // if the parent offers less.
        this.setMeasuredDimension(this.width, this.height);
    }
}
