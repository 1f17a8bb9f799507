/*
 * Declares the callbacks through which values sent during playback are reported, one method per
 * target and kind: dynamic parameters, static parameters and preset indices. Each call carries the
 * parameter index or preset id, the byte value, and the row and column of the step it came from.
 * Track methods add the voice, group methods add the group index and a force flag, and send
 * methods have no voice.
 */
package com.jalvilix.audio.engine2;

/**
 * Told of every parameter value that the step grids send to their hosts while playing, so the
 * values in view follow the sound: dynamic and static parameters and preset indices of the
 * primary, secondary and group insert effects, and of the send effect.
 */
public abstract class AbstractMonitor {

	public abstract void updatePrimaryDynamic(int param, byte value, int voice, int row, int column);

	public abstract void updatePrimaryStatic(int param, byte value, int voice, int row, int column);

	public abstract void updateSecondaryDynamic(int param, byte value, int voice, int row, int column);

	public abstract void updateSecondaryStatic(int param, byte value, int voice, int row, int column);

	/**
	 * Takes a preset id in place of a parameter, and no voice; the two group preset methods carry
	 * the same data plus a group index.
	 */
	public abstract void updatePresetIndex(int id, byte value, int row, int column, boolean force);

	public abstract void updateGroupPrimaryDynamic(int group, int param, byte value, int voice, int row, int column, boolean force);

	public abstract void updateGroupPrimaryStatic(int group, int param, byte value, int voice, int row, int column, boolean force);

	public abstract void updateGroupPrimaryPresetIndex(int group, int id, byte value, int row, int column, boolean force);

	public abstract void updateGroupSecondaryDynamic(int group, int param, byte value, int voice, int row, int column, boolean force);

	public abstract void updateGroupSecondaryStatic(int group, int param, byte value, int voice, int row, int column, boolean force);

	public abstract void updateGroupSecondaryPresetIndex(int group, int id, byte value, int row, int column, boolean force);

	public abstract void updateSendDynamic(int param, byte value, int row, int column);

	public abstract void updateSendStatic(int param, byte value, int row, int column);
}
