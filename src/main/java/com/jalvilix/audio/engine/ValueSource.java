/*
 * Computes a value from the current one, a sample delta and an absolute flag, with integer bounds.
 */
package com.jalvilix.audio.engine;

public interface ValueSource
{
	public float computeValue( float currentValue, int sampleDelta, boolean isAbsolute );

	public int getMinValue();
	public int getMaxValue();
}
