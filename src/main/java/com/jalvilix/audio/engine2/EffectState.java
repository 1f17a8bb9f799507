/*
 * Pooled record of channel, bank, program, key, velocity and two MidiFilter references. A channel
 * of -1 marks the entry inactive, and reset, which the constructor and deactivate both call, sets
 * every number to -1 and every reference to null.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.pool.PoolEntry;

public class EffectState extends PoolEntry {
		public int channel;
		public int bank;
		public int program;
		public int velocity;
		public int key;
		public MidiFilter sourceA;
		public MidiFilter sourceB;
	
		public EffectState() {
			reset();
		}

		@Override
		public boolean isActive() {
			return channel != -1;
		}

		@Override
		public void reset() {
			bank = -1;
			program = -1;
			sourceA = null;
			sourceB = null;
			channel = -1;
			key = -1;
			velocity = -1;
		}

		@Override
		public void deactivate() {
			reset();
		}
	}
