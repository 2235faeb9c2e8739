/*
 * Hands every touch on a wheel to its controller's GestureDetector.
 */
package ui.picker;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder implements android.view.View.OnTouchListener
{
	// Owner of this object.
	final SlotController owner;

	TouchForwarder(SlotController controller)
	{
		owner = controller;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// The detector's result tells the view whether the event was consumed.
		return owner.detector.onTouchEvent(event);
	}
}
