/*
 * Drives a wheel's motion after a gesture, re-posting itself on the owner's handler every 10 ms.
 * Mode 0 decays the fling velocity and scrolls by it until it is too slow or the wheel refuses the
 * step, then hands over to the owner's settle task. Any other mode eases the offset to the nearest
 * item boundary.
 */
package ui.picker;

import android.util.Log;

final class ScrollTask implements Runnable
{
	// 0 - timer for flings; 1 - timer for wheel settling.
	public final int mode;
	// Owner of this task.
	final SlotController owner;

	public ScrollTask(SlotController controller, int mode)
	{
		this.mode = mode;
		owner = controller;
	}

	@Override
	public final void run()
	{
		switch (mode)
		{
		default:
		{
			int diff;
			int offset = owner.wheel.scrollOffset;
			int itemHeight = owner.wheel.itemHeight;
			// With itemHeight 76 and offset 100, leftovers is 24 (not above 38), so diff is -24;
			// at offset 130, leftovers is 54, so diff is +22, snapping up to 152.
			int leftovers = offset % itemHeight;

			if (leftovers > itemHeight / 2)
				diff = -(leftovers - itemHeight);
			else
				diff = -leftovers;

			if (Math.abs(diff) < 1)
			{
				owner.wheel.scrollItems(diff);
			}
			else
			{
				// Large gaps move a fifth per tick, e.g. -24 becomes -4, so the snap eases in;
				// gaps of 1 to 10 px are closed in one step.
				if (Math.abs(diff) > 10)
					diff /= 5;

				owner.scrollWheel(diff);
				owner.handler.postDelayed(this, 10L);
			}
			return;
		}

		case 0:
		{
			// Dividing by 1.05 every 10 ms makes the fling decay geometrically until it drops
			// below 50.
			owner.velocity = owner.velocity / 1.05D;

			if (Math.abs(owner.velocity) < 50D)
				Log.i("starting slot", "");
			else
			{
				// Scrolls about 1/50 of the velocity per tick, e.g. a velocity of 2000 moves the
				// wheel 40 px.
				int pixels = (int)((int)owner.velocity / 50D);

				if (owner.scrollWheel(pixels))
				{
					owner.handler.postDelayed(this, 10L);
					return;
				}
			}

			owner.handler.postDelayed(owner.settleTask, 10L);
			return;
		}
		}
	}
}
