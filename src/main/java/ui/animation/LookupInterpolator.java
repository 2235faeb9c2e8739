package ui.animation;

import android.view.animation.Interpolator;

abstract class LookupInterpolator implements Interpolator
{
	private final float[] keyValues;
	private final float step;

	/**
	 * Needs at least two key values, spread evenly over 0..1; the array is kept as given, not
	 * copied.
	 */
	protected LookupInterpolator(float[] keyValues)
	{
		this.keyValues = keyValues;

		// Set the width of each step in the graph.
		step = 1.0f / (keyValues.length - 1);
	}

	// Interpolate linearly between the two key values around the input.
	@Override
	public float getInterpolation(float input)
	{
		float result;

		if (input >= 1.0f)
			result = 1.0f;
		else if (input <= 0.0f)
			result = 0.0f;
		else
		{
			// With 5 keys, input 0.6 gives position 2 and unit 0.4; the min keeps position + 1
			// inside the array.
			int position = Math.min((int) (input * (keyValues.length - 1)), keyValues.length - 2);
			float unit = (input - position * step) / step;
			float start = keyValues[position];
			
			result = start + unit * (keyValues[position + 1] - start);
		}

		return result;
	}
}
