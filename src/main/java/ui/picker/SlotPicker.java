/*
 * Assembles a slot-machine picker: a full-size background centres a wrap-content column, and each
 * added slot puts its wheel into that column. Controllers are kept in add order so a slot's
 * position can be read back by index.
 */
package ui.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public final class SlotPicker
{
	/**
	 * SlotController entries in the order addSlot created them; that index is what getSlotPosition
	 * expects.
	 */
	private ArrayList slots = new ArrayList();
	private PickerBackground background;
	private LinearLayout column;
	private Context context;

	public SlotPicker(FragmentActivity activity)
	{
		this.context = activity;

		background = new PickerBackground(activity);
		background.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		background.setPadding(10, 10, 10, 10);

		// LinearLayout is horizontal by default, so the wheels line up side by side.
		column = new LinearLayout(activity, null);
		column.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		background.setGravity(Gravity.CENTER_HORIZONTAL);
		background.addView(column);
	}

	// Add a slot to the slot machine.
	public final void addSlot(String[] labels, int startingIndex, Typeface font)
	{
		SlotController slot = new SlotController(context, labels, startingIndex, font);
		slots.add(slot);
		// The wheel is added to the column right after its controller joins the list, so the child
		// order matches the list index.
		column.addView(slot.wheel);
	}

	// Return the view.
	public final View getView()
	{
		return background;
	}

	// Get the position of a particular slot/wheel in the slot machine.
	public final int getSlotPosition(int index)
	{
		int position = 0;
		// ArrayList.get throws IndexOutOfBoundsException for an index outside the slots that were
		// added.
		SlotController slot = (SlotController)slots.get(index);

		if (slot != null)
		{
			WheelView wheel = slot.wheel;
			// Integer division truncates, e.g. a settled offset of 152 with itemHeight 76 gives 2,
			// and any offset from -37 to 75 gives 0.
			position = wheel.scrollOffset / wheel.itemHeight;
		}

		return position;
	}
}
