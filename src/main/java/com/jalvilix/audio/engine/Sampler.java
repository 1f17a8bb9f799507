/*
 * Abstract contract for a queue-driven sampler. Subclasses provide regions, indices, looping,
 * processors and waveforms, while AudioStreamer calls drainQueue with each block's events and then
 * setIndex with its frame count. It also holds public ToneControl and VoiceChannel fields.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.audio.AudioCommandQueue;
import com.jalvilix.audio.ByteAccessor;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.effects.tone.ToneControl;

public abstract class Sampler extends AudioCommandQueue implements ByteAccessor {
	
	public abstract int getLength();
	
	public abstract void setRegion(EfxProvider region);
	
	public abstract void setIndices(int[] indices);
	
	public abstract void setIndex(int i);
	
	public abstract void attachUnit(AudioCommandQueue unit);

    public abstract void enqueue(EfxProvider entry);
	
	public abstract void addProcessor(AudioSource source);
	
	public abstract void setLooping(boolean loop);
	
	/**
	 * Called by AudioStreamer once per block, before setIndex.
	 */
	public abstract void drainQueue(ArrayQueue se);
	
	public abstract EfxProvider findRegion(int source);
	
	public abstract int getCount();
	
	public abstract EfxProvider getRegion(int index);
	
	public abstract AudioSource getWaveform(int index);
	
	@Override
	protected void initQueues(int size) {
		super.initQueues(size);
	}
	
	public ToneControl engine;
	
	public VoiceChannel channel;
}
