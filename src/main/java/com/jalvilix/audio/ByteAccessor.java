package com.jalvilix.audio;

/**
 * Byte access by index, with separate get and peek reads.
 */
public interface ByteAccessor {
	byte get(int index);
	void set(int index, byte value);

	byte peek(int index);
}
