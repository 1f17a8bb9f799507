/*
 * Base for sound sources driven by a command queue, exposing byte-sized parameters through
 * ByteAccessor and tracking effect voices in the voices array. prepare only sets up the queues for
 * setupChannels, so subclasses call it before their own setup. The default getSettings throws, and
 * setLevel and setTempo do nothing until a subclass overrides them.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.audio.AudioCommandQueue;
import com.jalvilix.audio.ByteAccessor;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.effects.tone.ToneControl;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.EfxProvider;

public abstract class AudioSource extends AudioCommandQueue implements ByteAccessor {

	public byte state = -1;
	public boolean dualMode;
	public EfxProvider[] voices = null;
	public ToneControl envelope;

	public EnvelopeFollower getSettings() {
		throw new RuntimeException("This function is not available in " + this.getClass().getSimpleName());
	}
	
	public abstract boolean render(float[][] mixBufferArray, int numSamples1);

	public abstract byte getParameter(int index);

	public abstract byte getStaticParameter(int index);

	public abstract void setStaticParameter(int index, byte value);

	/**
	 * Applies the value at once, as the queued byte command would on the audio thread.
	 */
	public void setParameter(int index, byte value) {
		onByteCommand(index, value);
	}

	// ByteAccessor: get and set reach the parameters, peek the static parameters.
	public byte get(int index) {
		return getParameter(index);
	}

	public void set(int index, byte value) {
		setParameter(index, value);
	}

	public byte peek(int index) {
		return getStaticParameter(index);
	}

	public void setLevel(float _level) {
	}

	public void setTempo(float tempo) {
	}

	protected AudioSource() {
	}

	/**
	 * Stops at the first voice with a processor; voices must be set first, since iterating a null
	 * array throws NullPointerException here and in hasSoundingVoice.
	 */
	public boolean hasActiveVoice() {
		boolean has = false;
		for (EfxProvider v : voices) {
			if (v.hasProcessor()) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * A voice counts as sounding when it has a processor and is not gated.
	 */
	public boolean hasSoundingVoice() {
		boolean has = false;
		for (EfxProvider v : voices) {
			if (v.hasProcessor() && !v.gated) {
				has = true;
				break;
			}
		}
		return has;
	}

	public void prepare(int numberOfVoices, int setupChannels, AudioStreamer config) {
		super.initQueues(setupChannels);
	}

	public abstract void stop();

	/**
	 * Resets the envelope and clears the buffers of each voice's current processor, skipping
	 * whatever is null.
	 */
	public void releaseAll() {
		if (envelope != null)
			envelope.reset();
		
		if (voices != null) {
			for (EfxProvider voice : voices) {
				Effect v = voice.getCurrentProcessor();
				if (v != null)
					v.clearBuffers();
			}
		}
	}

	/**
	 * Maps state and dualMode to a code: -1 while state is -1, otherwise 2 in dual mode and 1
	 * without; a state of 5 without dualMode gives 1.
	 */
	public int getState() {
		return state != -1 ? dualMode ? 2 : 1 : -1;
	}
}
