package com.jalvilix.audio.engine2;

/**
 * Represents a step sequence entry, which
 * maintains parameters for a given channel.
 */
public class StepSequence {

	//properties
	public byte[] values;
	public short[] noteLengths;
	public byte[] notes;
	public byte[] noteVelocities;
	public int count;
	public final byte capacity;
	public boolean[] selected;
	public boolean skipped;
	public boolean tied;
	public boolean slide;
	private boolean locked = false;
	private boolean armed = false;
	/**
	 * -128 is the cleared marker for design values, used by resetFlags, resetPart, clearByte and
	 * clearShort.
	 */
	private byte defaultByte = -128;

	//instance variables
	private int historyCount;
	private short[] historyNoteLengths;
	private byte[] historyNotes;
	private byte[] historyNoteVelocities;

	/**
	 * Default constructor, creates a new
	 * sequence with the specified capacity.
	 *
	 * @param valueCnt	the length of the values array.
	 * @param capacity	the maximum count of value sets (at most 12).
	 */
	public StepSequence(int valueCnt, int capacity) {
		this.values = new byte[valueCnt];
		// Capacity is capped at 12 and stored as a byte, so every per-entry array and the history
		// buffer hold at most 12 slots.
		this.capacity = (byte) (capacity> 12? 12 : capacity);
		initDefaults();
	}

	/**
	 * Pushes the parameters at the given index to a local "history" buffer.
	 *
	 * @param index		the index to take values from in the sequence.
	 */
	public void pushHistory(int index) {
		// The history buffers are created lazily on first push and are dropped again by
		// flushHistory and reset.
		if (historyNoteLengths == null) {
			historyCount = 0;
			historyNoteLengths = new short[capacity];
			historyNotes = new byte[capacity];
			historyNoteVelocities = new byte[capacity];
		}
		// Shifts the history one slot toward the end so the newest entry sits at index 0, and the
		// oldest falls off once capacity is reached.
		System.arraycopy(historyNoteLengths, 0, historyNoteLengths, 1, capacity - 1);
		System.arraycopy(historyNotes, 0, historyNotes, 1, capacity - 1);
		System.arraycopy(historyNoteVelocities, 0, historyNoteVelocities, 1, capacity - 1);
		historyNoteLengths[0] = noteLengths[index];
		historyNotes[0] = notes[index];
		historyNoteVelocities[0] = noteVelocities[index];
		// historyCount stops at capacity, so at most capacity entries are replayed by
		// flushHistory.
		if (historyCount < capacity) {
			historyCount += 1;
		}
	}

	/**
	 * Re-inserts the buffered history values at the front
	 * of the entries and discards the history buffer.
	 */
	public void flushHistory() {
		if (historyNoteLengths != null) {
			// Entries are replayed from index 0 (newest) upward. Each one is pushed to the front,
			// so the oldest history entry ends up first in the sequence.
			for (int i = 0; i < historyCount; i++) {
				//shift items one place towards the end
				if (noteLengths == null) allocate();
				// When the sequence is full, this shift drops the last entry and count stays at
				// capacity.
				System.arraycopy(noteLengths, 0, noteLengths, 1, capacity - 1);
				System.arraycopy(notes, 0, notes, 1, capacity - 1);
				System.arraycopy(noteVelocities, 0, noteVelocities, 1, capacity - 1);
				System.arraycopy(selected, 0, selected, 1, capacity - 1);
				noteLengths[0] = historyNoteLengths[i];
				notes[0] = historyNotes[i];
				noteVelocities[0] = historyNoteVelocities[i];
				selected[0] = false;
				if (count < capacity) {
					count += 1;
				}
			}
			//discard the history buffers
			historyCount = 0;
			historyNoteLengths = null;
			historyNotes = null;
			historyNoteVelocities = null;
		}
	}

	/**
	 * Clears the internal flags and the history buffer.
	 */
	public void reset() {
		this.locked = false;
		this.armed = false;
		this.defaultByte = -128;
		this.historyCount = 0;
		this.historyNoteLengths = null;
		this.historyNotes = null;
		this.historyNoteVelocities = null;
	}

	/**
	 * Makes a copy of this sequence.
	 *
	 * @return the copied sequence.
	 */
	public StepSequence copy() {
		StepSequence copy = new StepSequence(values.length, capacity);
		copy.tied = tied;
		copy.slide = slide;
		copy.locked = locked;
		copy.armed = armed;
		copy.defaultByte = defaultByte;
		copy.skipped = skipped;
		System.arraycopy(values, 0, copy.values, 0, values.length);

		// Rebuilt through insert rather than array copies, so the copy gets its own arrays, and
		// they stay null when count is 0.
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				copy.insert(noteLengths[i], notes[i], noteVelocities[i], selected[i], false);
			}
		}
		return copy;
	}

	/**
	 * Adds a set of value at the end of the set
	 * default capacity. If full, scrolls existing
	 * values as against the capacity offset.<br>
	 * Convenience method, calls {@link #insert(short, byte, byte, boolean, boolean)}.<br>
	 *
	 * @see #insert(short, byte, byte, boolean, boolean)
	 * @param length		the length (in steps) you want to add.
	 * @param note		the note you want to add.
	 * @param velocity	the velocity value you want to add.
	 * @return the note scrolled off if max reached (old), -1 otherwise.
	 */
	public byte add(short length, byte note, byte velocity) {
		return insert(length, note, velocity, false, false);
	}

	/**
	 * Allocates the values storage according to the
	 * predefined capacity.
	 */
	private void allocate() {
		this.noteLengths = new short[capacity];
		this.notes = new byte[capacity];
		this.noteVelocities = new byte[capacity];
		this.selected = new boolean[capacity];
	}

	/**
	 * Clear the track entry data.
	 */
	public void clearEntries() {
		count = 0;
		noteLengths = null;
		notes = null;
		noteVelocities = null;
		selected = null;
	}

	/**
	 * Resets the Sequence flags and values (optional) state.
	 *
	 * @param index		the index whose value to clear, or -1 for none.
	 */
	private void resetFlags(int index) {
		tied = false;
		slide = false;
		skipped = false;
		if (index != -1)
			this.values[index] = -128;
	}

	/**
	 * Adds a set of values to the sequence at the end of the set
	 * default capacity. Use one of the two modes:
	 *
	 * Queue Mode (false):
	 * If full, scrolls existing values as against the capacity offset.
	 *
	 * History Mode (true):
	 * If full, pushes the scrolled off value to the history to re-enter later.
	 *
	 * @param length        the length (in steps) you want to add.
	 * @param note          the note you want to add.
	 * @param velocity      the velocity value you want to add.
	 * @param selected      the selection state of the added values.
	 * @param historyMode	indicates to use history instead of standard scroll mode.
	 * @return the note scrolled off if max reached (old), -1 otherwise.
	 */
	public byte insert(short length, byte note, byte velocity, boolean selected, boolean historyMode) {
		try {
			// Entry arrays are null whenever count is 0, because clearEntries and removeAt drop
			// them, so they are re-created on demand.
			if (noteLengths == null) allocate();
			if (this.count < capacity) {
				this.noteLengths[count] = length;
				this.notes[count] = note;
				this.noteVelocities[count] = velocity;
				this.selected[count] = selected ;
				count += 1;
			} else {
				// With history mode on, entry 0 is saved before the shift overwrites it, so
				// flushHistory can put it back later.
				if (historyMode) pushHistory(0);
				byte oldVel = notes[0];
				System.arraycopy(noteLengths, 1, noteLengths, 0, count-1);
				System.arraycopy(notes, 1, notes, 0, count-1);
				System.arraycopy(noteVelocities, 1, noteVelocities, 0, count-1);
				System.arraycopy(this.selected, 1, this.selected, 0, count-1);
				noteLengths[count-1] = length;
				notes[count-1] = note;
				noteVelocities[count-1] = velocity;
				this.selected[count-1] = selected ;
				return oldVel;
			}
		} catch (Exception e) {}
		return -1;
	}

	/**
	 * Removes a track value set.
	 *
	 * @param index		removal index position.
	 */
	public void removeAt(int index) {
		try {
			// Shifts the whole tail up to capacity, not just up to count, so the last slot keeps a
			// stale duplicate that count excludes.
			System.arraycopy(noteLengths, index +1, noteLengths, index, capacity -index -1);
			System.arraycopy(notes, index +1, notes, index, capacity -index -1);
			System.arraycopy(noteVelocities, index +1, noteVelocities, index, capacity -index -1);
			System.arraycopy(selected, index + 1, selected, index, capacity - index - 1);
			count -= 1;
			// Dropping the arrays at count 0 keeps the rule that empty means null arrays.
			if (count == 0) {
				noteLengths = null;
				notes = null;
				noteVelocities = null;
				selected = null;
			}
		} catch (Exception e) {}
	}

	/**
	 * Gets the index of a velocity value.
	 *
	 * @param velocity	value to find.
	 * @return index of -1 if not found.
	 */
	public int indexOf(byte velocity) {
		try {
			// Searches from the newest entry down, so the highest matching index is returned.
			for (int i = count-1; i >= 0; i--)
				if (velocity == notes[i])
					return i;
		} catch (Exception e) {}
		return -1;
	}

	public boolean hasSelected() {
		try {
			for (int i = 0; i < count; i++)
				if (selected[i] == true)
					return true;
		} catch (Exception e) { }
		return false;
	}

	public void deselectAll() {
		try {
			for (int i = 0; i < count; i++)
				selected[i] = false;
		} catch (Exception e) { }
	}

	/**
	 *  Increments selected velocities, clamped to 1..127
	 *
	 */
	public void shiftLengths(int change) {
		int newLength;
		// If selected is null, count is 0 and the loop does not run.
		for (int i = 0; i < count; i++)
			if (selected[i]) {
				newLength = noteVelocities[i] + change;
				// Sums are clamped to the positive byte range. For example, a velocity of 120 plus a
				// change of 10 gives 127.
				if (newLength > 0x7F)
					newLength = 0x7F;
				else if (newLength < 1)
					newLength = 1;
				noteVelocities[i] = (byte) newLength;
			}
	}

	/**
	 *  Increments selected lengths, clamped to 1..128
	 *
	 */
	public void shiftPitches(int change) {
		int newPitch;
		for (int i = 0; i < count; i++)
			if (selected[i]) {
				newPitch = noteLengths[i] + change;
				// Lengths are clamped to 1..128. For example, a length of 5 with a change of -10
				// gives 1.
				if (newPitch > 128)
					newPitch = 128;
				else if (newPitch < 1)
					newPitch = 1;
				noteLengths[i] = (short) newPitch;
			}
	}

	public boolean toggleSelected(int position) {
		this.selected[position] = !this.selected[position];
		return this.selected[position];
	}

	/**
	 * Restores the default values for all the design properties.
	 */
	public void initDefaults() {
		resetPart(0, -1);
	}

	/**
	 * Main method to set default Values on data part of track.
	 *
	 * @param part      specifies what part to change (0 all, 1 flags, 2 values).
	 * @param index     the index cleared with the flags and skipped in the values, or -1 for none.
	 */
	public void resetPart(int part, int index) {
		// Flag reset also clears the entries and the history state. The index is kept out of the
		// values loop because resetFlags already cleared it.
		if (part == 0
				|| part == 1) {
			resetFlags(index);
			clearEntries();
			reset();
		}
		if (part == 0
				|| part == 2) {
			for (int i = 0, l = values.length; i < l; i++) {
				if (i != index)
					this.values[i] = -128;
			}
		}
	}

	/**
	 * Reads a short number from the design values.
	 *
	 * @param index     the index to read from.
	 * @return the short value.
	 */
	public short readShort(int index) {
		// Little-endian: low byte at index, high byte at index+1. The low byte is masked so its
		// sign does not spread. For example, bytes 0x34 and 0x12 read as 0x1234.
		return (short) (values[index +1] << 8 | values[index] & 0xFF);
	}

	/**
	 * Writes a short to the design values.
	 *
	 * @param index     the index to write to.
	 * @param value     the short value to write.
	 */
	public void writeShort(int index, short value) {
		// Writes the same little-endian layout that readShort reads.
		values[index] = (byte) (value & 255);
		values[index +1] = (byte) ((value >>> 8) & 255);
	}

	/**
	 * Clears the byte at the specified index.
	 *
	 * @param index     the index to clear.
	 */
	public void clearByte(int index) {
		values[index] = -128;
	}

	/**
	 * Clears the short at the specified index.
	 *
	 * @param index     the index to clear.
	 */
	public void clearShort(int index) {
		values[index] = -128;
		values[index+1] = -128;
	}

	/**
	 * Copies all design track fields from the
	 * source - destination references.
	 *
	 * @param source    the source track part.
	 * @see #copyRange(com.jalvilix.audio.engine2.StepSequence, int, int)
	 */
	public void copyFrom(StepSequence source) {
		copyRange(source, 0, -1);
	}

	/**
	 * Copies a byte from a source into this track at given index.
	 *
	 * @see #copyFrom(com.jalvilix.audio.engine2.StepSequence)
	 * @see #copyShortAt(com.jalvilix.audio.engine2.StepSequence, int)
	 * @param source    the source track part.
	 * @param index     the index to copy to in this track.
	 */
	public void copyByteAt(StepSequence source, int index) {
		values[index] = source.values[index];
	}

	/**
	 * Copies a short from a source into this track at given index.
	 *
	 * @see #copyFrom(com.jalvilix.audio.engine2.StepSequence)
	 * @see #copyByteAt(com.jalvilix.audio.engine2.StepSequence, int)
	 * @param source    the source track part.
	 * @param index     the index to copy to in this track.
	 */
	public void copyShortAt(StepSequence source, int index) {
		writeShort(index, source.readShort(index));
	}

	/**
	 * Copies a range of fields from a specified
	 * (or all) track(s) into this one.
	 *
	 * @param source    the source track part.
	 * @param part      the specifies what part to change (0 all, 1 flags, 2 values).
	 * @param index     the index copied with the flags and skipped in the values, or -1 for none.
	 * @see #copyFrom(com.jalvilix.audio.engine2.StepSequence)
	 * @see #copyRangeExcept(com.jalvilix.audio.engine2.StepSequence, int, int, int)
	 */
	public void copyRange(StepSequence source, int part, int index) {
		copyRangeExcept(source, part, index, -1);
	}

	/**
	 * Copies a range of fields from a specified
	 * (or all) track(s) into this one.
	 *
	 * @param source    the source track part.
	 * @param part      the specifies what part to change (0 all, 1 flags, 2 values).
	 * @param index     the index copied with the flags and skipped in the values, or -1 for none.
	 * @param offset    an optional further index to skip in the values.
	 * @see #copyRange(com.jalvilix.audio.engine2.StepSequence, int, int)
	 *
	 */
	public void copyRangeExcept(StepSequence source, int part, int index, int offset) {
		if (part == 0
				|| part == 1) {
			this.tied = source.tied;
			this.slide = source.slide;
			if (index != -1)
				this.values[index] = source.values[index];
			// Entries are rebuilt through add, which uses queue mode, so the selection state is
			// not copied and every copied entry is deselected.
			clearEntries();
			for (int i = 0; i < source.count; i++) {
				this.add(source.noteLengths[i], source.notes[i], source.noteVelocities[i]);
			}
		}
		if (part == 0
				|| part == 2) {
			for (int i = 0, l = values.length; i < l; i++) {
				if (i != index && i != offset)
					this.values[i] = source.values[i];
			}
		}
	}

	public void loadFrom(StepSequence source, byte velocity, boolean ignoreLock) {
		// Existing entries are always cleared. A new entry is added only when the source is tied
		// or ignoreLock is set.
		this.clearEntries();
		if (source.tied || ignoreLock) {
			if (source.slide)
				this.add(StepSequencer.defaultNoteLength, velocity, (byte) 0x7F);
			else
				this.add(StepSequencer.defaultNoteLength, velocity, StepSequencer.defaultNoteVelocity);
		}
	}

}
