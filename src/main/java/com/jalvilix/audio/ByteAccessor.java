package com.jalvilix.audio;

/**
 * Byte parameters by index: dynamic ones are read here (and set through the command queue), static
 * ones are read and set here.
 */
public interface ByteAccessor {
	byte getParameter(int index);

	byte getStaticParameter(int index);
	void setStaticParameter(int index, byte value);
}
