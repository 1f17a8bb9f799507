/*
 * A mutable pair of an integer index and a float value.
 */
package com.jalvilix.audio.engine;

public class ParamSetting
{
	//###########################################################################
	public int index;
	public float value;

	//###########################################################################
}
