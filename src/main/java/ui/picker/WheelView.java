/*
 * Draws one picker reel at a fixed size from density-scaled metrics. Labels are stacked one
 * itemHeight apart and shifted up by scrollOffset. scrollItems is the only method here that
 * changes that offset, and it redraws on success. Fades, edge shading, borders and a translucent
 * selection band are drawn around the labels, and the label inside the band uses a larger paint.
 */
package ui.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

final class WheelView extends View
{
	public String[] labels;
	private Paint borderPaint;
	private Paint lightPaint;
	private Paint topFadePaint;
	private Paint bottomFadePaint;
	private Paint highlightPaint;
	private Paint selectionPaint;
	private Paint separatorPaint;
	private Paint textPaint;
	private Paint selectedTextPaint;
	private Paint edgeShadePaint;
	public int centerY;
	/**
	 * At density 1: viewHeight 230, itemHeight 76, centerY 115, selectionTop 77, and this is -(115
	 * - 19) = -96.
	 */
	public int drawOffset;
	public int halfItemHeight;
	public int itemHeight;
	public int maxScroll;
	public int minScroll;
	/**
	 * Distance in pixels the labels have moved up; a multiple of itemHeight puts a label in the
	 * selection band.
	 */
	public int scrollOffset = 0;
	public int selectionTop;
	public int textSize;
	public int textX;
	public int viewHeight;
	public int viewWidth;
	public int windowHeight;

	public WheelView(Context context, String[] items, Typeface typeface)
	{
		super(context, null);
		float density = getResources().getDisplayMetrics().density;
		textSize = (int) (density * 50.0F);
		viewWidth = (int) (density * 90F);
		labels = items;
		viewHeight = (int) (density * 230F);
		itemHeight = (int) (density * 76F);
		windowHeight = itemHeight;
		centerY = viewHeight / 2;
		halfItemHeight = itemHeight / 2;
		selectionTop = centerY - halfItemHeight;
		drawOffset = -(centerY - itemHeight / 4);
		minScroll = -itemHeight / 2;
		textX = (int) (12F * density);
		// Moves must stay strictly inside (minScroll, maxScroll), which leaves half an item of
		// slack past both ends, e.g. 10 labels at density 1 give (-38, 722).
		maxScroll = halfItemHeight + itemHeight * (-1 + items.length);
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setColor(0xff000000);
		lightPaint = new Paint();
		lightPaint.setAntiAlias(true);
		lightPaint.setStyle(Paint.Style.FILL);
		lightPaint.setColor(0xffffffff);
		topFadePaint = new Paint();
		topFadePaint.setAntiAlias(true);
		topFadePaint.setStyle(Paint.Style.FILL);
		topFadePaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, selectionTop, new int[] { 0xff000000, 0x00ffffff }, null, Shader.TileMode.MIRROR));
		bottomFadePaint = new Paint();
		bottomFadePaint.setAntiAlias(true);
		bottomFadePaint.setStyle(Paint.Style.FILL);
		// This shader is also measured from y 0 and reaches the bottom band only through mirror
		// tiling; at density 1 the band 153..230 runs transparent to black.
		bottomFadePaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, selectionTop, new int[] { 0x00ffffff, 0xff000000 }, null, Shader.TileMode.MIRROR));
		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setColor(0x22a5d8ff);
		selectionPaint = new Paint();
		selectionPaint.setAntiAlias(true);
		selectionPaint.setStyle(Paint.Style.FILL);
		selectionPaint.setColor(0x22bce2ff);
		separatorPaint = new Paint();
		separatorPaint.setAntiAlias(true);
		separatorPaint.setStyle(Paint.Style.FILL);
		separatorPaint.setColor(0xccb0b7c2);
		edgeShadePaint = new Paint();
		edgeShadePaint.setAntiAlias(true);
		edgeShadePaint.setStyle(Paint.Style.FILL);
		float vheight = viewHeight;
		// Across the full height the shading is dark at both ends and lighter in the middle.
		edgeShadePaint.setShader(new LinearGradient(0, 0, 0, vheight, new int[] { 0xff000000, 0x33000000, 0xff000000 }, null, Shader.TileMode.MIRROR));
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize);
		textPaint.setColor(0xff000000);
		textPaint.setTextAlign(Paint.Align.LEFT);
		selectedTextPaint = new Paint();
		selectedTextPaint.setAntiAlias(true);
		selectedTextPaint.setStyle(Paint.Style.FILL);
		selectedTextPaint.setTextSize(textSize + 5);
		selectedTextPaint.setColor(0xff000000);
		selectedTextPaint.setTextAlign(Paint.Align.LEFT);
		// The selected label is 5 px larger and gets a white shadow offset 1 px down.
		selectedTextPaint.setShadowLayer(1, 0, 1, 0xffffffff);
		if (typeface != null)
		{
			textPaint.setTypeface(typeface);
			selectedTextPaint.setTypeface(typeface);
		}
	}

	// Scroll the items in the wheel/slot by a given amount.
	public final boolean scrollItems(int pixels)
	{
		boolean scrolled;

		// A step that would reach or pass a bound is rejected whole, not clamped, so a large step
		// near an end leaves the wheel short of it.
		if (pixels + scrollOffset > minScroll && pixels + scrollOffset < maxScroll)
		{
			scrollOffset = pixels + scrollOffset;
			// Requests onDraw so the new offset shows.
			invalidate();
			scrolled = true;
		}
		else
			scrolled = false;
		return scrolled;
	}

	// Draw the elements of the wheel/slot.
	@Override
	protected final void onDraw(Canvas canvas)
	{
		//fading on top and bottom
		canvas.drawRect(0.0F, 0.0F, viewWidth, selectionTop, topFadePaint);
		canvas.drawRect(0.0F, viewHeight - selectionTop, viewWidth, viewHeight, bottomFadePaint);

		//vertical sides shading
		canvas.drawRect(viewWidth - 5, 0, viewWidth - 1, viewHeight, edgeShadePaint);
		canvas.drawRect(1, 0, 5, viewHeight, edgeShadePaint);

		//borders
		canvas.drawRect(0, 0, 1, viewHeight, borderPaint);
		canvas.drawRect(viewWidth - 1, 0, viewWidth, viewHeight, borderPaint);

		//selection area - lines and fill
		canvas.drawRect(0, selectionTop - 3, viewWidth, selectionTop, this.separatorPaint);
		canvas.drawRect(0, selectionTop, viewWidth, selectionTop + 1, lightPaint);
		canvas.drawRect(0, centerY + halfItemHeight, viewWidth, centerY + halfItemHeight + 3, separatorPaint);
		// Fills the lower half of the selection band; the upper half is tinted last, over the
		// labels.
		canvas.drawRect(0, centerY, viewWidth, centerY + halfItemHeight, selectionPaint);

		//labels
		int i = 0;
		while (i < labels.length)
		{
			// At density 1 this is 134 + 76*i - scrollOffset, so label i lands at baseline 134
			// when the offset is 76*i.
			int baseline = viewHeight - scrollOffset + i * itemHeight + drawOffset;
			// Baseline 134 lies between 77 and 153, so the label resting at the snapped position
			// is drawn with the selected paint.
			if (baseline > selectionTop && baseline < windowHeight + selectionTop)
				canvas.drawText(labels[i], textX, baseline, selectedTextPaint);
			else
				canvas.drawText(labels[i], textX, baseline, textPaint);
			i++;
		}

		//highlight top
		canvas.drawRect(0, selectionTop, viewWidth, centerY, highlightPaint);
	}

	// The wheel always takes its fixed size, whatever the measure specs ask for.
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		View.MeasureSpec.getMode(widthMeasureSpec);
		View.MeasureSpec.getSize(widthMeasureSpec);
		View.MeasureSpec.getMode(heightMeasureSpec);
		View.MeasureSpec.getSize(heightMeasureSpec);
		// At density 1 this is 90 by 230 px.
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
