/*
 * Paints the picker's backdrop: the upper half gets a vertical two-tone gradient and the lower
 * half a flat dark fill. It is a LinearLayout so the wheel column can be placed inside it and
 * drawn over this background.
 */
package ui.picker;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

final class PickerBackground extends LinearLayout
{
	private Paint dividerPaint;
	private Paint gradientPaint;

	public PickerBackground(FragmentActivity activity)
	{
		super(activity, null);
		// LinearLayout skips onDraw by default, so without this call the backdrop would never be
		// painted.
		setWillNotDraw(false);

		gradientPaint = new Paint();
		gradientPaint.setAntiAlias(true);
		gradientPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setColor(0xff333333);
	}

	// Draw the background of the slot machine.
	@Override
	protected final void onDraw(Canvas canvas)
	{
		LinearGradient gradient = null;
		int height = getHeight();
		int width = getWidth();
		int halfHeight = height / 2;

		// The shader is rebuilt on every draw so its span follows the current height, e.g. a 400
		// px tall view gets a gradient running from y 0 to 200.
		gradient = new LinearGradient(0, 0, 0, halfHeight, new int[] { 0xff555555, 0xff444444 }, null, Shader.TileMode.MIRROR);

		gradientPaint.setShader(gradient);
		// The band is given bottom edge first (halfHeight, then 0); the lower band below it takes
		// the divider colour.
		canvas.drawRect(0, halfHeight, width, 0, gradientPaint);
		canvas.drawRect(0, height, width, halfHeight, dividerPaint);
	}
}
