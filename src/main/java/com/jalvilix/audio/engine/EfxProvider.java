/*
 * Holds one bank of effect processors for a slot and runs audio blocks through whichever one is
 * current, or through none. initialize must run first. It creates the mixers, the level followers,
 * the shared waveform settings and every processor, and it records the bank size for its slot type
 * in a static table shared by all providers. Parameter bytes are keyed 0 to 4 and go to the
 * current processor through onByteCommand, setDynamicParamNoSync and the static-parameter methods.
 * setCurrentIndex chooses the processor. process then mixes the front and rear inputs, calls the
 * effect and updates the dry, wet and mix levels.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.effect.ChorusFlanger;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.effect.Equalizer1Band;
import com.jalvilix.audio.effect.Equalizer2Band;
import com.jalvilix.audio.effect.Gate;
import com.jalvilix.audio.effect.Phaser;
import com.jalvilix.audio.effect.StaticPhaser;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.common.collection.ArrayQueue;

/**
 * Extends the command queue and overrides its onByteCommand hook to route parameter bytes to the
 * current processor.
 */
public class EfxProvider extends com.jalvilix.audio.AudioCommandQueue
{
	//***************************************************************************
	private Effect currentProcessor;
	/**
	 * A value of -1 means no processor is selected; setCurrentIndex keeps this index and
	 * currentProcessor in step.
	 */
	private int currentIndex = -1;
	/**
	 * One oscillator shared by the whole bank: each processor is prepared with it, and process
	 * renders it once per block while a processor is current.
	 */
	public com.jalvilix.audio.control.WaveformOscillator staticSettings;
	/**
	 * The followers measure the input before the effect (dry), the rear input (wet) and the window
	 * after the effect (mix); process sets their levels to zero whenever no effect runs.
	 */
	public com.jalvilix.audio.dsp.EnvelopeFollower dryBuffer;
	public com.jalvilix.audio.dsp.EnvelopeFollower wetBuffer;
	public com.jalvilix.audio.dsp.EnvelopeFollower mixBuffer;
	/**
	 * These mixers are created only for a stereo provider: processFront fills the front one and
	 * processRear fills the rear one.
	 */
	private com.jalvilix.audio.dsp.BufferMixer frontBuffer;
	private com.jalvilix.audio.dsp.BufferMixer rearBuffer;
	
	/**
	 * Every processor in creation order; each processor's index field equals its position here.
	 */
	private com.jalvilix.common.collection.ArrayQueue processorList;
	private boolean stereo;
	private String[] processorNames;
	/**
	 * While true, process bypasses the effect; it is changed through parameter key 2.
	 */
	public boolean gated;
	boolean active;
	/**
	 * The last tempo given to setRate; it is pushed into tempo-synced processors when they become
	 * current or get synced.
	 */
	public float rate;
	
	// number of processors per slot type, filled by the first initialized provider of that type
	static int[] slotSizes = new int[] { -1, -1, -1 };

	//***************************************************************************
	private String buildInstanceId()
	{
		// Gives one namespace shared by all processors of this provider, built from the identity
		// hash, e.g. "EFXP@1b6d3586".
		return "EFXP" + '@' + Integer.toHexString(hashCode());
	}

	//***************************************************************************
	private Effect instantiateProcessor( Class efxProcessorClass, AudioStreamer streamer, String namespace )
	{
		// Uses the no-argument constructor and then sets the processor up in this order:
		// namespace, prepare with the streamer and shared settings, default sequencer tempo,
		// values derived from that tempo, then a value refresh. Any failure is rethrown as a
		// RuntimeException that names the class.
		try
		{
			Effect efxProcessor;
			efxProcessor = (Effect) efxProcessorClass.newInstance();
			efxProcessor.instanceId = namespace;
			efxProcessor.prepare(streamer, staticSettings);
			efxProcessor.setTempo(StepSequencer.defaultBpm);
			efxProcessor.updateFromTempo();
			efxProcessor.refreshValue();
			return efxProcessor;
		}
		catch (Exception e)
		{
			throw new RuntimeException("ERROR: Could not instantiate EfxProcessor " + efxProcessorClass.getSimpleName(), e);
		}
	}

	//***************************************************************************
	public static int getSlotCount(int slotType)
	{
		// Returns -1 until the first provider of that slot type is initialized; slotType must be
		// 0, 1 or 2, or the array access throws.
		return slotSizes[slotType];
	}

	//***************************************************************************
	public void initialize(AudioStreamer streamer, boolean stereo, int slotType)
	{
		// The queues are set up before anything else, and the provider starts inactive.
		super.initQueues(7);
		setActive(false);
		
		// Only slot type 0 gets the four vocoders, so its bank has 46 processors against 42 for
		// the other types.
		boolean createVocoders = slotType == 0;
		this.stereo = stereo;
		
		// Front and rear mixers exist only in stereo, so processFront, processRear and
		// resetBuffers need a stereo provider.
		if (stereo)
		{
			frontBuffer = new com.jalvilix.audio.dsp.BufferMixer(streamer);
			rearBuffer = new com.jalvilix.audio.dsp.BufferMixer(streamer);
		}
		dryBuffer = new com.jalvilix.audio.dsp.EnvelopeFollower(streamer);
		wetBuffer = new com.jalvilix.audio.dsp.EnvelopeFollower(streamer);
		mixBuffer = new com.jalvilix.audio.dsp.EnvelopeFollower(streamer);

		// Created before any processor, because instantiateProcessor hands it to each processor's
		// prepare.
		staticSettings = new com.jalvilix.audio.control.WaveformOscillator();
		staticSettings.attach(streamer, null);
		processorList = new ArrayQueue(Effect.class, 44);
		
		int index;
		// A single namespace is computed once and given to every processor of this bank.
		String namespace = buildInstanceId();
		// Each add returns the slot's position, which is written back into the processor so
		// indexOfProcessor can report it. The order of these calls fixes the numbers used by
		// setCurrentIndex: CompressorLimiter is 0 and Gate is 5.
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.dynamics.CompressorLimiter.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.dynamics.CompressorLimiterII.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.dynamics.SimpleCompressor.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.dynamics.SimpleLimiter.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.StereoTool.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(Gate.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.TransientShaper.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.e.enhancer.Exciter.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.e.enhancer.BottomBooster.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.e.enhancer.StereoEnhancer.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.distortion.Distortion.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.distortion.Overdrive.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.distortion.OverdriveII.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.distortion.Saturation.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.distortion.BitCrusher.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.distortion.Waveshaper.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.distortion.BenderDistortion.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.delay.StereoDelay.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.delay.SingleXDelay.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.delay.DualDelay.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.delay.LfoDelay.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.reverb.ReverbStandard.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.reverb.ReverbXLarge.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.delay.ShortDelay.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.Tremolo.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.effect.AutoPanner.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(ChorusFlanger.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(Phaser.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(StaticPhaser.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.filter2.LowPassFilter12.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.filter2.HighPassFilter12.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.filter2.LowPassFilter24.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.filter2.HighPassFilter24.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.filter2.BandPassFilter12.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.filter2.NotchFilter12.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.filter2.MoogLowPassFilter24.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.filter2.MoogHighPassFilter24.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(Equalizer1Band.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(Equalizer2Band.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.pitch.SinglePitchShifter.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.pitch.DualPitchShifter.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		index = processorList.add(instantiateProcessor(com.jalvilix.audio.pitch.Granulator.class, streamer, namespace));
		((Effect[])processorList.items)[index].index = index;
		// The vocoders are appended last, so indices 42 to 45 exist only in slot type 0.
		if (createVocoders)
		{
			index = processorList.add(instantiateProcessor(com.jalvilix.audio.e.vocoder.VocoderA.class, streamer, namespace));
			((Effect[])processorList.items)[index].index = index;
			index = processorList.add(instantiateProcessor(com.jalvilix.audio.e.vocoder.VocoderB.class, streamer, namespace));
			((Effect[])processorList.items)[index].index = index;
			index = processorList.add(instantiateProcessor(com.jalvilix.audio.e.vocoder.VocoderC.class, streamer, namespace));
			((Effect[])processorList.items)[index].index = index;
			index = processorList.add(instantiateProcessor(com.jalvilix.audio.e.vocoder.VocoderD.class, streamer, namespace));
			((Effect[])processorList.items)[index].index = index;
		}

		// Display names are cached in list order, so processorNames[i] names the processor at
		// index i.
		processorNames = new String[processorList.size];
		for (int i=0; i<processorList.size; i++)
		{
			processorNames[i] = ((Effect[])processorList.items)[i].displayName;
		}
		// Only the first provider of each slot type records the count; later providers leave it
		// unchanged.
		if (slotSizes[slotType] == -1)
		{
			slotSizes[slotType] = processorList.size;
		}
	}

	//###########################################################################
	
	//***************************************************************************
	public byte getDynamicParam( int paramKey )
	{
		// Keys 0, 1, 3 and 4 read the processor's values narrowed to a byte, and key 2 reports
		// this provider's gated flag. With no current processor the result is 0 for any key,
		// including keys that would otherwise throw.
		byte ret = 0;
		Effect efxProc = currentProcessor;
		if (efxProc != null)
		{
			switch (paramKey)
			{
				case 0: ret = (byte) efxProc.getValue(); break;
				case 1: ret = (byte) efxProc.getSecondaryValue(); break;
				case 2: ret = (byte) (gated ? 1 : 0); break;
				case 3: ret = (byte) efxProc.getTertiaryValue(); break;
				case 4: ret = (byte) efxProc.getQuaternaryValue(); break;
				default: throw new RuntimeException("ERROR: The parameter: " + paramKey + " is not supported for this efxProvider!");
			}
		}
		return ret;
	}
	
	//***************************************************************************
	@Override
	public void onByteCommand( int paramKey, byte data )
	{
		// Uses the same key layout as getDynamicParam. For key 2 only a byte of 1 means gated.
		// Without a current processor the command is dropped, unsupported keys included.
		Effect efxProc = currentProcessor;
		if (efxProc != null)
		{
			switch (paramKey)
			{
				case 0: efxProc.setValue(data); break;
				case 1: efxProc.setSecondaryValue(data); break;
				case 2: setGate((data == 1) ? true : false); break;
				case 3: efxProc.setTertiaryValue(data); break;
				case 4: efxProc.setQuaternaryValue(data); break;
				default: throw new RuntimeException("ERROR: The parameter: " + paramKey + " is not supported for this efxProvider!");
			}
		}
	}

	//***************************************************************************
	public void setDynamicParamNoSync( int paramKey, byte data )
	{
		// Same keys as onByteCommand, but it calls the processor's resetAndSet variants instead of
		// the plain setters.
		Effect efxProc = currentProcessor;
		if (efxProc != null)
		{
			switch (paramKey)
			{
				case 0: efxProc.resetAndSetValue(data); break;
				case 1: efxProc.resetAndSetSecondaryValue(data); break;
				case 2: setGate((data == 1) ? true : false); break;
				case 3: efxProc.resetAndSetTertiaryValue(data); break;
				case 4: efxProc.resetAndSetQuaternaryValue(data); break;
				default: throw new RuntimeException("ERROR: The parameter: " + paramKey + " is not supported for this efxProvider!");
			}
		}
	}
	
	//***************************************************************************
	public byte getStaticParam( int paramKey )
	{
		// Keys 0 and 1 read flags of the current processor and give 0 without one. Key 2 gives the
		// enabled state only for param mode 2. Keys 3 and 4 read the shared oscillator and work
		// without a processor. Any other key throws even when no processor is selected.
		byte ret = 0;
		switch (paramKey)
		{
			case 0:
			{
				Effect efxProc = currentProcessor;
				if (efxProc != null)
				{
					ret = (byte) ((efxProc.syncedToTempo) ? 1 : 0);
				}
				break;
			}
			case 1:
			{
				Effect efxProc = currentProcessor;
				if (efxProc != null)
				{
					ret = (byte) ((efxProc.triggerable) ? 1 : 0);
				}
				break;
			}
			case 2: ret = (byte) ((isGateOn()) ? 1 : 0); break;
			case 3: ret = (byte) staticSettings.waveIndex; break;
			case 4: ret = (byte) ((staticSettings.inverted) ? 1 : 0); break;
			default: throw new RuntimeException("ERROR: The static parameter: " + paramKey + " is not supported for this efxProvider!");
		}
		return ret;
	}
	
	//***************************************************************************
	public void setStaticParam( int paramKey, byte data )
	{
		// Any byte other than 1 counts as false. The effective values that the apply methods
		// return are ignored here.
		boolean b;
		switch (paramKey)
		{
			case 0:
			{
				b = (data == 1) ? true : false;
				applyTempoSync(b);
				break;
			}
			case 1:
			{
				b = (data == 1) ? true : false;
				applyTriggerable(b);
				break;
			}
			case 2:
			{
				b = (data == 1) ? true : false;
				applyGate(b);
				break;
			}
			case 3: staticSettings.setWaveform(data); break;
			case 4:
			{
				b = (data == 1) ? true : false;
				staticSettings.setInverted(b);
				break;
			}
			default: throw new RuntimeException("ERROR: The static parameter: " + paramKey + " is not supported for this efxProvider!");
		}
	}
	
	//***************************************************************************
	protected boolean applyTriggerable( boolean active )
	{
		// Returns the effective state: false when there is no processor or it is not linked, and
		// in those cases setTriggerable is not called at all.
		Effect efxProc = currentProcessor;
		if (efxProc == null)
		{
			active = false;
		}
		else
		{
			if (!efxProc.linked)
			{
				active = false;
			}
			else
			{
				efxProc.setTriggerable(active);
			}
		}
		return active;
	}
	
	//***************************************************************************
	protected void applyGate( boolean value )
	{
		// Param mode 0 forces the processor off, mode 1 forces it on, and mode 2 follows the
		// value; any other mode leaves it unchanged.
		Effect efxProc = currentProcessor;
		if (efxProc != null)
		{
			switch (efxProc.paramMode)
			{
				case 0: efxProc.setEnabled(false); break;
				case 1: efxProc.setEnabled(true); break;
				case 2: efxProc.setEnabled(value); break;
			}
		}
	}
	
	//***************************************************************************
	protected boolean isGateOn()
	{
		// True only for a current processor in param mode 2 that is enabled; every other case
		// reports false.
		boolean value = false;
		Effect efxProc = currentProcessor;
		if (efxProc != null)
		{
			switch (efxProc.paramMode)
			{
				case 2: value = efxProc.enabled; break;
			}
		}
		return value;
	}
	
	//***************************************************************************
	public int getStaticValue()
	{
		// Returns 0 before initialize has created the oscillator; otherwise it returns whatever
		// nextWaveform yields.
		return (staticSettings == null) ? 0 : staticSettings.nextWaveform();
	}

	//***************************************************************************
	protected boolean applyTempoSync( boolean value )
	{
		// Returns false when there is no processor or it has no rate parameter. Turning sync on
		// while rate differs from the processor's tempo pushes rate and recomputes the tempo
		// values. Otherwise a refresh happens only if the flag actually changed. Example: the flag
		// goes from true to false, so the second branch calls refreshValue.
		Effect efxProc = currentProcessor;
		if (efxProc == null)
		{
			value = false;
		}
		else
		{
			if (!efxProc.hasRateParam) // not applicable for this processor
			{
				value = false;
			}
			else
			{
				boolean oldValue = efxProc.syncedToTempo;
				efxProc.setSyncedToTempo(value);
				if (value && rate != efxProc.tempo)
				{
					efxProc.setTempo(rate);
					efxProc.updateFromTempo();
				}
				else if (value != oldValue)
				{
					efxProc.refreshValue();
				}
			}
		}
		return value;
	}
		
	//###########################################################################
	protected void setGate( boolean gated )
	{
		// The processor's buffers are cleared only when gating goes from off to on, so they start
		// empty once gating ends.
		Effect efxProc = currentProcessor;
		if (gated && !this.gated && efxProc != null)
		{
			efxProc.clearBuffers();
		}
		this.gated = gated;
	}
	
	//***************************************************************************
	public void resetBuffers()
	{
		// Stereo only: both mixers are null in a mono provider.
		frontBuffer.reset();
		rearBuffer.reset();
	}
	
	//***************************************************************************
	public void processFront( float[][] inFrontWindow, int numValidSamples )
	{
		// Must be called before process for the block, because process copies the front mixer into
		// the output window.
		frontBuffer.mix(inFrontWindow, numValidSamples);
	}
	
	//***************************************************************************
	public void processRear( float[][] inRearWindow, int numValidSamples )
	{
		rearBuffer.mix(inRearWindow, numValidSamples);
	}
	
	//***************************************************************************
	public void process( float[][] inFrontWindow, int numValidSamples )
	{
		// The copy of stereo made here holds for the whole block.
		boolean stereo = this.stereo;
		
		// The inherited queue is processed before currentProcessor is read, so the processor used
		// for this block is the one that stands after that call.
		processQueue();
		Effect efxProc = currentProcessor;
		if (efxProc != null)
		{
			// The shared oscillator advances only while a processor is current, so the LFO stops
			// when no effect is selected.
			staticSettings.render(numValidSamples);
		}
				
		if (stereo)
		{
			// Bypass in stereo: the rear input, if present, is summed into the front, the sum
			// becomes the output, and all levels are zeroed.
			if (efxProc == null || gated)
			{
				float[][] inRearWindow = rearBuffer.getBuffer();
				if (inRearWindow != null)
				{
					frontBuffer.mix(inRearWindow, numValidSamples);
				}
				frontBuffer.copyTo(inFrontWindow, numValidSamples);
				
				dryBuffer.levelLeft = 0f;
				wetBuffer.levelLeft = 0f;
				mixBuffer.levelLeft = 0f;
				dryBuffer.levelRight = 0f;
				wetBuffer.levelRight = 0f;
				mixBuffer.levelRight = 0f;
			}
			else
			{
				float[][] inRearWindow = rearBuffer.getBuffer();
				
				// A locked processor gets the rear input as a separate second input, and the wet
				// follower measures it. Otherwise the rear input is summed into the front and the
				// processor receives null.
				if (efxProc.locked)
				{
					frontBuffer.copyTo(inFrontWindow, numValidSamples);

					// Dry is measured on the window before the effect call, and mix is measured on
					// the same window after it.
					dryBuffer.process(inFrontWindow, numValidSamples);
					if (inRearWindow != null)
					{
						wetBuffer.process(inRearWindow, numValidSamples);
					}
					else
					{
						wetBuffer.levelLeft = 0f;
						wetBuffer.levelRight = 0f;
					}
					efxProc.process(inFrontWindow, inRearWindow, numValidSamples);
					mixBuffer.process(inFrontWindow, numValidSamples);
				}
				else
				{
					if (inRearWindow != null)
					{
						frontBuffer.mix(inRearWindow, numValidSamples);
					}
					frontBuffer.copyTo(inFrontWindow, numValidSamples);

					dryBuffer.process(inFrontWindow, numValidSamples);
					wetBuffer.levelLeft = 0f;
					wetBuffer.levelRight = 0f;
					efxProc.process(inFrontWindow, null, numValidSamples);
					mixBuffer.process(inFrontWindow, numValidSamples);
				}
			}
		}
		else
		{
			// In mono no mixers are used and the caller's window goes straight into the effect.
			// Bypass leaves the window untouched and only zeroes the levels.
			if (efxProc == null || gated)
			{
				dryBuffer.levelLeft = 0f;
				wetBuffer.levelLeft = 0f;
				mixBuffer.levelLeft = 0f;
				dryBuffer.levelRight = 0f;
				wetBuffer.levelRight = 0f;
				mixBuffer.levelRight = 0f;
			}
			else
			{
				dryBuffer.process(inFrontWindow, numValidSamples);
				wetBuffer.levelLeft = 0f;
				wetBuffer.levelRight = 0f;
				efxProc.process(inFrontWindow, null, numValidSamples);
				mixBuffer.process(inFrontWindow, numValidSamples);
			}
		}
	}
	
	//***************************************************************************
	public void setRate( float speed )
	{
		// The rate is stored even without a processor. It is pushed only into a synced processor
		// whose tempo differs; e.g. a rate of 120 against a tempo of 100 triggers setTempo(120)
		// and updateFromTempo.
		rate = speed;
		Effect efxProc = currentProcessor;
		if (efxProc != null)
		{
			if (efxProc.syncedToTempo && speed != efxProc.tempo)
			{
				efxProc.setTempo(speed);
				efxProc.updateFromTempo();
			}
		}
	}
	
	//***************************************************************************
	public int getCurrentIndex()
	{
		return currentIndex;
	}
	
	//***************************************************************************
	public void setCurrentIndex( int processorIndex )
	{
		// Selecting a different index clears the old processor's buffers. An index of -1
		// deselects, and any other value must be a valid position in processorList. A synced
		// processor that becomes current takes the stored rate.
		Effect efxProc = currentProcessor;
		if (processorIndex != currentIndex && efxProc != null)
		{
			efxProc.clearBuffers();
		}
		currentIndex = processorIndex;
		if (processorIndex == -1)
		{
			currentProcessor = null;
		}
		else
		{
			efxProc = ((Effect[])processorList.items)[processorIndex];
			currentProcessor = efxProc;
			if (efxProc.syncedToTempo && rate != efxProc.tempo)
			{
				efxProc.setTempo(rate);
				efxProc.updateFromTempo();
			}
		}
	}
	
	//***************************************************************************
	public void flushProcessor()
	{
		// Does nothing when no processor is selected.
		Effect efxProc = currentProcessor;
		if (efxProc != null)
		{
			efxProc.refreshOutput();
		}
	}
	
	//###########################################################################
	public Effect getCurrentProcessor()
	{
		return currentProcessor;
	}
	
	//***************************************************************************
	public boolean hasProcessor()
	{
		return (currentProcessor != null);
	}
	
	//###########################################################################
	public void setActive( boolean active )
	{
		this.active = active;
	}
	
	//***************************************************************************
	public int indexOfProcessor( String processorName )
	{
		int processorIndex = -1;
		if (!"<none>".equals(processorName))
		{
			for (int i = 0; i < processorList.size; i++)
			{
				Effect processor = ((Effect[])processorList.items)[i];
				if (processor.displayName.equals(processorName))
				{
					processorIndex = processor.index;
					break;
				}
			}
		}
		return processorIndex;
	}
	
	//***************************************************************************
	public String getProcessorName( int processorIndex )
	{
		return (processorIndex == -1) ? "<none>" : (((Effect[])processorList.items)[processorIndex] != null) ? ((Effect[])processorList.items)[processorIndex].displayName : "<none>";
	}

}
