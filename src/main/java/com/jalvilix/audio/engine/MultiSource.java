/*
 * Mixes a group of registered audio sources and effect voices into shared output buffers on each
 * render call, then runs a master chain of level control, tone shaping and level meters. setSource
 * must run first: it builds the mixers, meters, tone engine and voice channel, and starts every
 * registration list empty. addProcessor, enqueue and setRegion each grow their own list and also
 * register the item through attachUnit, so a single listener array, in registration order, is what
 * drainQueue uses to route parameter events by slot. setIndex renders a block, steered by the
 * indices from setIndices and by the silenced, linked and active flags.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.audio.AudioCommandQueue;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.dsp.BufferMixer;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.dsp.Volume;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.effects.tone.ToneControl;
import com.jalvilix.audio.engine2.ParamEvent;
import com.jalvilix.audio.session.AudioSession;

import java.util.Arrays;

public class MultiSource extends Sampler {

	/**
	 * Frames copied into every output buffer when no stage is registered and no voice channel
	 * plays; it must hold at least bufferSize frames.
	 */
	private float[] zeroBuffer;
	private float[][] buffers;

	/**
	 * Sorted stage indices allowed to feed on when a stage is not in state 2; null means every
	 * stage feeds on.
	 */
	private int[] activeIndices = null;

	private EfxProvider[] primaryVoices;
	private EfxProvider[] secondaryVoices;

	private AudioSource[] processors;
	/**
	 * Every registered unit in registration order, one slot per processor, primary voice or
	 * secondary voice; drainQueue indexes it by event slot.
	 */
	private AudioCommandQueue[] listeners;

	private BufferMixer mixer;
	private BufferMixer postMixer;
	private Volume controller;

	public EnvelopeFollower outputMain;
	public EnvelopeFollower outputAux;
	public EnvelopeFollower outputSum;
	
	/**
	 * Static parameter 1: when true, secondary voices run before the master chain instead of after
	 * it.
	 */
	private boolean linked;
	/**
	 * Static parameter 0: when true, the controller and tone engine are skipped and the aux and
	 * sum meters read zero.
	 */
	private boolean silenced;
	
	/**
	 * Set by setLooping; together with a non-null index list it limits secondary voices to
	 * draining their queues and skips the master chain.
	 */
	boolean active;

	public void setSource(AudioStreamer source) {
		super.initQueues(14);

		this.buffers = source.getBuffers();
		this.zeroBuffer = source.frameBuffer;

		mixer = new BufferMixer(source);

		controller = new Volume();

		postMixer = new BufferMixer(source);

		outputMain = new EnvelopeFollower(source);
		outputAux = new EnvelopeFollower(source);
		outputSum = new EnvelopeFollower(source);

		engine = new ToneControl();
		engine.initialize(source);

		listeners = new AudioCommandQueue[0];

		processors = new AudioSource[0];

		primaryVoices = new EfxProvider[0];

		secondaryVoices = new EfxProvider[0];

		channel = new VoiceChannel();
		channel.initialize(source);
		channel.effects.setPan((byte) 0);
		channel.effects.setLevel((byte)85);
	}
	
	@Override
	public void attachUnit(AudioCommandQueue processor) {
		
		// Copies into an array one longer, so the new unit's slot equals the previous listener
		// count; e.g. with 3 listeners the unit gets slot 3.
		final AudioCommandQueue[] attached = new AudioCommandQueue[listeners.length + 1];
		
		for (int i = 0; i < listeners.length; ++i) {
			attached[i] = listeners[i];
		}

		int slot = attached.length - 1;

		// The unit receives its own slot index, the same index drainQueue uses to route events to
		// it.
		processor.setBufferSize(slot);

		attached[slot] = processor;

		listeners = attached;
	}

	@Override
	public void addProcessor(AudioSource entity) {
		final AudioSource[] attached = new AudioSource[processors.length + 1];
		
		for (int i = 0; i < processors.length; ++i) {
			attached[i] = processors[i];
		}

		attached[attached.length - 1] = entity;

		processors = attached;

		// Also registered as a listener, so processor indices and listener slots differ once
		// voices have been added.
		attachUnit(entity);
	}

	@Override
	public void enqueue(EfxProvider region) {
		final EfxProvider[] attached = new EfxProvider[primaryVoices.length + 1];

		for (int i = 0; i < primaryVoices.length; ++i) {
			attached[i] = primaryVoices[i];
		}

		attached[attached.length - 1] = region;

		primaryVoices = attached;

		// The voice gets a listener slot after all earlier units of any kind.
		attachUnit(region);
	}

	@Override
	public void setRegion(EfxProvider region) {
		final EfxProvider[] attached = new EfxProvider[secondaryVoices.length + 1];

		for (int i = 0; i < secondaryVoices.length; ++i) {
			attached[i] = secondaryVoices[i];
		}

		attached[attached.length - 1] = region;

		secondaryVoices = attached;

		attachUnit(region);
	}

	@Override
	public AudioSource getWaveform(int slot) {
		return processors[slot];
	}

	@Override
	public void setIndices(int[] indices) {
		// setIndex searches these with Arrays.binarySearch, so they must be in ascending order.
		this.activeIndices = indices;

		// Clears every voice's current effect buffers, releases and stops every stage, and resets
		// the tone engine, so rendering restarts from cleared state for the new selection.
		for (EfxProvider region : primaryVoices) {
			Effect processor = region.getCurrentProcessor();
			if(processor != null) processor.clearBuffers();
		}

		for (EfxProvider region : secondaryVoices) {
			Effect processor = region.getCurrentProcessor();
			if(processor != null) processor.clearBuffers();
		}

		for (AudioSource unit : processors) {
			unit.releaseAll();
			unit.stop();
		}
		
		engine.reset();
	}

	@Override
	public void setLooping(boolean flag) {
		this.active = flag;
	}

	@Override
	public void setIndex(int bufferSize) {
		float[][] out = buffers;
		AudioSource[] stages = processors;
		int stageCount = stages.length;
		boolean hasVoice = channel.isActive();

		// With no stages and no active voice channel, each output buffer is overwritten with
		// zeroBuffer and nothing else runs, meters included.
		if (stageCount == 0 && !hasVoice) {
			for (float[] buf : out) {
				System.arraycopy(zeroBuffer, 0, buf, 0, bufferSize);
			}

		} else {
			// Clears the mix accumulator and every primary voice's buffers before this block's
			// stages add to them.
			mixer.reset();
			for (EfxProvider region : primaryVoices) {
				region.resetBuffers();
			}

			if (AudioSession.panel != null) {
				AudioSession.panel.processQueue();
			}

			int[] activeIndices = this.activeIndices;
			boolean processAll = activeIndices == null;

			for (int stageIndex = 0; stageIndex < stageCount; ++stageIndex) {
				AudioSource unit = stages[stageIndex];
				unit.render(out, bufferSize);
				int state = unit.getState();
				// Each stage always renders, but only feeds on when all are processed, its state
				// is 2, or its index is listed; e.g. with indices {1,3}, stage 2 in state 0
				// renders and is then dropped.
				if (processAll || state == 2 || Arrays.binarySearch(activeIndices, stageIndex) >= 0) {
					// The unit's state field picks a primary voice: state 1 routes into its front,
					// state 2 into its rear; a negative field or any other state adds the output
					// to the mix.
					int regionIndex = unit.state;
					if (regionIndex >= 0) {
						if (state == 1) {
							primaryVoices[regionIndex].processFront(out, bufferSize);
						} else if (state == 2) {
							primaryVoices[regionIndex].processRear(out, bufferSize);
						} else {
							mixer.mix(out, bufferSize);
						}
					} else {
						mixer.mix(out, bufferSize);
					}
				}
			}

			boolean started = false;
			// A voice that ends active makes the next voice in the list first take the current
			// buffers as front input; an inactive voice's result is mixed instead.
			for (EfxProvider region : primaryVoices) {
				if (started) {
					region.processFront(out, bufferSize);
					started = false;
				}

				region.process(out, bufferSize);
				if (region.active) {
					started = true;
				} else {
					mixer.mix(out, bufferSize);
				}
			}

			// The accumulated mix replaces the buffer contents before queue handling and the
			// master chain.
			mixer.copyTo(out, bufferSize);

			processQueue();

			// With an index list and looping set, secondary voices only drain their queues and the
			// block ends here, skipping master processing, meters and the voice channel.
			if (!processAll && active) {
				for (EfxProvider region : secondaryVoices) {
					region.processQueue();
				}
			} else {
				if (linked) {
					for (EfxProvider region : secondaryVoices) {
						// A gated voice drains its queue without processing audio and reports zero
						// on both of its meters.
						if (region.gated) {
							region.processQueue();
							region.mixBuffer.levelLeft = region.dryBuffer.levelLeft = 0.0F;
							region.mixBuffer.levelRight = region.dryBuffer.levelRight = 0.0F;
						} else {
							region.process(out, bufferSize);
						}
					}

					// Silenced skips the controller and tone engine; the aux and sum meters read
					// zero, and the main meter measures the unprocessed buffer when no voice
					// plays.
					if (silenced) {
						outputAux.levelLeft = outputSum.levelLeft = 0.0F;
						outputAux.levelRight = outputSum.levelRight = 0.0F;
						if (!hasVoice) {
							outputMain.process(out, bufferSize);
						}
					} else {
						outputAux.process(out, bufferSize);

						controller.process(out, bufferSize);

						// The tone engine runs only while active; the sum meter then measures the
						// final master output.
						if (engine.active) {
							engine.process(out, bufferSize);
						}

						outputSum.process(out, bufferSize);

						// Without a voice channel the main meter copies the sum reading instead of
						// measuring again.
						if (!hasVoice) {
							outputMain.levelLeft = outputSum.levelLeft;
							outputMain.levelRight = outputSum.levelRight;
						}
					}
				} else {
					// Unlinked order: master chain first, then secondary voices, then the main
					// meter over everything.
					if (silenced) {
						outputAux.levelLeft = outputSum.levelLeft = 0.0F;
						outputAux.levelRight = outputSum.levelRight = 0.0F;
					} else {
						outputAux.process(out, bufferSize);

						controller.process(out, bufferSize);

						if (engine.active) {
							engine.process(out, bufferSize);
						}

						outputSum.process(out, bufferSize);
					}

					for (EfxProvider region : secondaryVoices) {
						if (region.gated) {
							region.processQueue();
							region.mixBuffer.levelLeft = region.dryBuffer.levelLeft = 0.0F;
							region.mixBuffer.levelRight = region.dryBuffer.levelRight = 0.0F;
						} else {
							region.process(out, bufferSize);
						}
					}

					if (!hasVoice) {
						outputMain.process(out, bufferSize);
					}
				}

				// With the voice channel active, the current buffers are saved into postMixer, the
				// channel renders over them, and its output is added before the sum is copied back
				// and measured.
				if (hasVoice) {
					postMixer.reset();
					postMixer.mix(out, bufferSize);
					channel.render(out, bufferSize);
					postMixer.mix(out, bufferSize);
					postMixer.copyTo(out, bufferSize);
					outputMain.process(out, bufferSize);
				}
			}
		}
	}

	@Override
	public EfxProvider getRegion(int slot) {
		return primaryVoices[slot];
	}

	@Override
	public int getLength() {
		return primaryVoices.length;
	}

	@Override
	public EfxProvider findRegion(int slot) {
		return secondaryVoices[slot];
	}

	@Override
	public int getCount() {
		return secondaryVoices.length;
	}

	@Override
	public byte getParameter(int index) {
		// Indices 0 and 1 come from the volume controller, 2 to 11 from the tone engine narrowed
		// to a byte; any other index throws.
		switch (index) {
		case 0:
			return controller.pan;
		case 1:
			return controller.level;
		case 2:
			return (byte) engine.getLowCutoff();
		case 3:
			return (byte) engine.getLowResonance();
		case 4:
			return (byte) engine.getLowDrive();
		case 5:
			return (byte) engine.getMidCutoff();
		case 6:
			return (byte) engine.getMidResonance();
		case 7:
			return (byte) engine.getMidDrive();
		case 8:
			return (byte) engine.getHighCutoff();
		case 9:
			return (byte) engine.getHighResonance();
		case 10:
			return (byte) engine.getHighDrive();
		case 11:
			return (byte) engine.getOutputGain();
		default:
			throw new RuntimeException("ERROR: The parameter: " + index + " is not supported for this audiSource!");
		}
	}

	@Override
	public void onByteCommand(int index, byte value) {
		// Uses the same numbering as getParameter; any other index throws.
		switch (index) {
		case 0:
			controller.setPan(value);
			break;
		case 1:
			controller.setLevel(value);
			break;
		case 2:
			engine.setLowCutoff(value);
			break;
		case 3:
			engine.setLowResonance(value);
			break;
		case 4:
			engine.setLowDrive(value);
			break;
		case 5:
			engine.setMidCutoff(value);
			break;
		case 6:
			engine.setMidResonance(value);
			break;
		case 7:
			engine.setMidDrive(value);
			break;
		case 8:
			engine.setHighCutoff(value);
			break;
		case 9:
			engine.setHighResonance(value);
			break;
		case 10:
			engine.setHighDrive(value);
			break;
		case 11:
			engine.setOutputGain(value);
			break;
		default:
			throw new RuntimeException("ERROR: The parameter: " + index + " is not supported for this audiSource!");
		}
	}

	@Override
	public byte getStaticParameter(int index) {
		switch (index) {
		case 0:
			// Flags report as 1 when set and 0 otherwise; indices 5 and 6 return the engine's band
			// modes.
			return (byte)( !silenced ? 0 : 1 );
		case 1:
			return (byte)( !linked ? 0 : 1 );
		case 2:
			return (byte)( !engine.lowEnabled ? 0 : 1 );
		case 3:
			return (byte)( !engine.midEnabled ? 0 : 1 );
		case 4:
			return (byte)( !engine.highEnabled ? 0 : 1 );
		case 5:
			return (byte) engine.bandHMode;
		case 6:
			return (byte) engine.bandJMode;
		case 7:
			return (byte)( !engine.bypassed? 0 : 1 );
		default:
			throw new RuntimeException("ERROR: The static parameter: " + index + " is not supported for this audiSource!");
		}
	}

	@Override
	public void setStaticParameter(int index, byte value) {
		switch (index) {
		case 0:
			// Only a value of exactly 1 sets a flag; any other value clears it.
			silenced = value == 1;
			break;
		case 1:
			linked = value == 1;
			break;
		case 2:
			engine.setLowEnabled(value == 1);
			break;
		case 3:
			engine.setMidEnabled(value == 1);
			break;
		case 4:
			engine.setHighEnabled(value == 1);
			break;
		case 5:
			engine.setLowShape(value);
			break;
		case 6:
			engine.setHighShape(value);
			break;
		case 7:
			engine.setBypassed(value == 1);
			break;
		default:
			throw new RuntimeException("ERROR: The static parameter: " + index + " is not supported for this audiSource!");
		}
	}

	@Override
	public void drainQueue(ArrayQueue q) {
		// Routes each non-null event to the listener at its slot, drops events with slot -1, and
		// nulls every visited entry so the backing array keeps no references.
		int length = q.size;
		ParamEvent[] items = (ParamEvent[]) q.items;

		for (int i = 0; i < length; ++i) {
			ParamEvent command = items[i];
			if (command != null) {
				if (command.slot != -1) {
					listeners[command.slot].enqueue(command);
				}

				items[i] = null;
			}
		}

		// Resetting the size leaves the queue empty after a full pass.
		q.size = 0;
	}
}
