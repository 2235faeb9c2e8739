/*
 * Turns touch gestures on one wheel into motion. The TouchForwarder passes raw events to the
 * detector, which calls back here. Drags move the wheel at once and re-arm a settle snap; flings
 * store a velocity for the fling task. All tasks share one handler, so onDown cancelling both
 * stops any motion when the finger lands.
 */
package ui.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class SlotController implements GestureDetector.OnGestureListener
{
	Handler handler;
	GestureDetector detector;
	private Runnable flingTask;
	public WheelView wheel;
	Runnable settleTask;
	/**
	 * Fling speed in pixels per second, negated from the detector's value and decayed by the fling
	 * task.
	 */
	double velocity;

	public SlotController(Context context, String[] labels, int startingIndex, Typeface font)
	{
		velocity = 0.0D;
		flingTask = new ScrollTask(this, 0);
		settleTask = new ScrollTask(this, 1);
		wheel = new WheelView(context, labels, font);
		wheel.setBackgroundColor(0xffffffff);
		detector = new GestureDetector(context, this);
		// A no-argument Handler binds to the looper of the constructing thread, so every scroll
		// task runs there.
		handler = new Handler();
		wheel.setOnTouchListener(new TouchForwarder(this));
		// The start index becomes an offset, e.g. index 2 with itemHeight 76 gives 152; an
		// out-of-range value is rejected and leaves the wheel at offset 0.
		wheel.scrollItems(startingIndex*wheel.itemHeight);
	}

	// Scroll the wheel by a given number of pixels.
	public final boolean scrollWheel(int pixels)
	{
		int i = wheel.scrollOffset % wheel.itemHeight;
		SystemClock.elapsedRealtime();
		// Returns false when the step would leave the allowed range, which ends a fling.
		return wheel.scrollItems(pixels);
	}

	@Override
	public final boolean onDown(MotionEvent e)
	{
		handler.removeCallbacks(settleTask);
		handler.removeCallbacks(flingTask);
		// GestureDetector only delivers the later scroll and fling callbacks when onDown returns
		// true.
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		handler.removeCallbacks(settleTask);
		handler.removeCallbacks(flingTask);
		handler.postDelayed(flingTask, 10L);
		// A downward fling has a positive velocityY, so it becomes a negative velocity that lowers
		// the offset.
		velocity = (-velocityY);
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// distanceY is the previous Y minus the current Y, so dragging upward raises the offset.
		scrollWheel((int) distanceY);
		handler.removeCallbacks(settleTask);
		// Re-armed on every drag event, so the snap runs only after the finger pauses for 250 ms.
		handler.postDelayed(settleTask, 250L);
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e)
	{
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		return true;
	}
}
