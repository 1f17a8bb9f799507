package com.jalvilix.audio.engine2;

/**
 * Three parallel byte buffers of equal size; reset marks every entry as -128.
 */
public class ModulationBuffers {
	public byte[] primary;
	public byte[] secondary;
	public byte[] tertiary;
	
	public ModulationBuffers(int capacity) {
		primary = new byte[capacity];
		secondary = new byte[capacity];
		tertiary = new byte[capacity];
		reset();
	}

	/**
	 * -128 marks an entry as unset in all three buffers, which share the primary buffer's length.
	 */
	public void reset() {
		int i;
		int len = primary.length;
		
		for (i = 0; i < len; i++) {
			primary[i] = -128;
			secondary[i] = -128;
			tertiary[i] = -128;
		}
	}
}
