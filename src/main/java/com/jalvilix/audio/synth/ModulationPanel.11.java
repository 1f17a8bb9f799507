package com.jalvilix.audio.synth;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.BankVoice;
import com.jalvilix.audio.engine2.ControlState;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.PresetState;
import com.jalvilix.audio.engine2.SendEffect;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.ui.panel.HorizontalValueControl;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.PadLayout;
import com.jalvilix.audio.ui.panel.SetInfoPanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.ToggleIconButton;
import com.jalvilix.midi.core.MidiEventListener;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.core.MidiPort;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

public class ModulationPanel extends StepSequencer implements MidiParserListener {

	public ToggleIconButton header;
	public int headerMode = 0;

	KeyboardState filterBlockB;
	KeyboardState activeControl;
	KeyboardState filterBlockC;
	HorizontalValueControl displayHost;

	TogglePanel automationLane;
	MixerStripPanel[] channelStripsA;
	public SetInfoPanel callback;
	PadLayout filterBlockD;
	public StepPanelControls arpPanelB;

	MidiEventListener midiListener;

	public int bankIndex = 0;

	public boolean followPatch;

	public int currentStep2 = 0;
	int currentIndex;

	int gridA = 2;
	public boolean enabled2;
	public boolean gridVisible;

	int displayMode = 2;
	boolean localOn = false;

	public int currentOctave;

	public int recordStep;
	int recordOffset = 0;
	public boolean recordLatch;

	int activeEdit = -1;

    boolean dualMode;
    boolean pendingFlag;
    boolean busy;
    boolean pending;
	public static boolean automationEnabled = true;
	public static boolean animationsEnabled = true;


    public void setViewMode(int mode) {
		if (mode != displayMode) {
			int oldMode = displayMode;
			displayMode = mode;
			
			if(arpPanelB!=null) {
				try {
					if(displayMode==4 && oldMode != 4) {
						arpPanelB.iconTextButton.setLongClickable(false);
					} 
					else if(displayMode!=4 && oldMode == 4) {
						arpPanelB.iconTextButton.setLongClickable(true);
					}

					refreshLfoMode();
					
					refreshPadsFull();

				} catch(RuntimeException re) {}
			}
		}
	}

    public void setPatchIndex(int index) {
		if (index != currentStep2) {
			currentStep2 = index;
			refreshSequenceView();
		}
    }

	public void setBankIndex(int index) {
		if (index != bankIndex) {
			bankIndex = index;
			refreshControlPanel();
		}
	}

    public void setLayerIndex(int index) {
		if (index != headerMode) {
			headerMode = index;
			refreshHeader();
		}
    }


    /**
     * Returns the slot after the current one, wrapping past 3 back to 0 (3 -> 0, 1 -> 2). In dual
     * mode a pending, not yet applied value takes precedence over the stored one, so repeated
     * presses advance from what is queued.
     */
    int nextSlotIndex() {
		final PresetState preset = song.preset;

		int next;

		if (dualMode) {
			next = pendingPresetValue(0, preset);

			// -128 marks that no value is pending
			if (next == -128) next = preset.host4.get(0);

			next += 1;
		} else {
			next = preset.host4.get(0) + 1;
		}

		if (next > 3) return 0;

		return next;
	}


    /**
     * Cycles a layer index through -1, 0, 1, 2 and back to -1 (2 -> -1, -1 -> 0). As with slots,
     * dual mode advances from the pending value when one exists.
     */
    int nextIndexFor(LayeredVoice voice, int slotIndex) {
		int next;

		if (dualMode) {
			next = pendingLayerValue(slotIndex, voice);

			// -128 again means nothing is pending for this slot, so the stored part value is used.
			if (next == -128) next = voice.part.get(slotIndex);

			next += 1;
		} else {
			next = voice.part.get(slotIndex) + 1;
		}

		if (next > 2) next = -1;

		return next;
	}


	@Override
	public void setAccentState(int step, boolean enabled) {
		super.setAccentState(step, enabled);
		refreshCellStates();
	}

	@Override
	protected void updatePosition(int gridA, int patchIndex, int panelMode) {
		// Both values are captured before the superclass call, which may change activeHarmonyIndex
		// and the edit mode; the comparison below needs the values from before the move.
		final int previousGrid = activeHarmonyIndex;
		final int currentMode = song.editMode;

		super.updatePosition(gridA, patchIndex, panelMode);

		if (gridA != previousGrid) {
			if (callback != null) {
				if (currentMode == 1) {
					focusIndex(gridA);
				}

				// The cell at the old position is redrawn so it loses its highlight once the
				// position moves away.
				updateCell(previousGrid, true);
			}
		}


	}


	@Override
	public void resetAll() {
		super.resetAll();
		setPosition(-1, true, false);
		if (!sequenceEnabled) {
			
			if(callback!=null) {
				try {
					// Sixteen positions per page: position 37 gives 37 / 16 = 2.
					currentOctave = activeHarmonyIndex / 16;
					callback.setValue(currentOctave);
				} catch(RuntimeException re) {}
			}
		}
	}

    public void setSelectedIndex(int index) {
		// currentIndex must be a valid index into playlist.entries; no bounds check is made here.
		final ControlState currentEntry = playlist.entries[currentIndex];

		// Choosing the entry's own index again restarts it instead of changing it. A new index
		// clears both armed and queued so stale state does not carry over.
		if (currentEntry.index == index) {
			restartEntry(currentEntry);
		} else {
			currentEntry.index = index;
			currentEntry.armed = false;
			currentEntry.queued = false;
		}

		// The patch is loaded from currentEntry.index after the branch, so it is the new index, or
		// the unchanged one on a restart.
		if (followPatch) {
			loadPatch(currentEntry.index);
		}

		refreshCellStates();

		playlist.refresh();
		updateTransport();

		markDirty();
    }

	public boolean applyEntry(ControlState entry) {
		if (playlist.apply(entry)) {

			if (callback != null) {
				callback.showEntry(currentIndex, playlist.position);
				callback.showNext(nextPlaylistIndex, playlist.position);
			}
			markDirty();
			return true;
		}
		return false;
	}


	public int getSelectedValue() {
		return playlist.position;
	}


	@Override
	public void loadSource(AudioSourceGroup source, int id) {
		super.loadSource(source, id);
		refreshCellStates();

		System.gc();
	}

	@Override
	public void unloadSource(AudioSourceGroup source, int id) {
		super.unloadSource(source, id);
		refreshCellStates();
	}

	/**
	 * type selects the target: 0 is a bank, 1 is a voice and 2 is the send-effect controller. Any
	 * other value is ignored, with no write and no dirty mark.
	 */
	void dispatchByType(int targetIndex, int data1, byte pan, int type, boolean transposed, int extra) {
		switch (type) {
		case 0:
			writeBankValue(targetIndex, data1, pan, transposed, extra);
			break;
		case 1:
			writeVoiceValue(targetIndex, data1, pan, transposed, extra);
			break;
		case 2:
			writeControllerValue(data1, pan, transposed, extra);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same type codes as dispatchByType but takes the quiet, non-recording write paths.
	 */
	void dispatchSimple(int targetIndex, int data1, byte pan, int type, int extra) {
		switch (type) {
		case 0:
			writeBankByte(targetIndex, data1, pan, extra);
			break;
		case 1:
			writeVoiceLevel(targetIndex, data1, pan, extra);
			break;
		case 2:
			writeControllerByte(data1, pan, extra);
			break;
		default:
			break;
		}
	}

    /**
     * In dual mode every change is recorded at the current record step. It is applied to the voice
     * immediately only while stopped; while running, the recorded value is expected to take effect
     * on playback. In single mode the value is always applied, and it is also recorded live only
     * when running with recording armed. The same pattern is repeated in the bank, channel, global
     * and controller writers below.
     */
    void writeVoiceValue(int voiceIndex, int data1, byte pan, boolean transposed, final int extra) {
		final PatchedVoice voice = song.voices[voiceIndex];

		if (dualMode) {
			recordValue(voice, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				voice.part.set(data1, pan);

				// An extra of -1 means no echo target; any other value echoes the new value under
				// that code.
				if (extra != -1) {
					echoVoice(voiceIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(voice, data1, pan, transposed);
			}

			voice.part.set(data1, pan);

			if (extra != -1) {
				echoVoice(voiceIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }



    /**
     * The setQuiet variants skip recording completely and only store the value and echo it.
     */
    void writeVoiceLevel(int voiceIndex, int data1, byte pan, final int extra) {
		final PatchedVoice voice = song.voices[voiceIndex];

		voice.part.setQuiet(data1, pan);

		if (extra != -1) {
			echoVoice(voiceIndex, extra, pan, -1, -1, false);
		}
		markDirty();
    }


    void writeChannelValue(int voiceIndex, InsertEffect processor, int data1,
			byte pan, boolean transposed, final int extra) {
		if (dualMode) {
			recordValue(processor, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				processor.host2.set(data1, pan);

				if (extra != -1) {
					echoVoice(voiceIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(processor, data1, pan, transposed);
			}

			processor.host2.set(data1, pan);

			if (extra != -1) {
				echoVoice(voiceIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeChannelLevel(int voiceIndex, InsertEffect processor, int data1, byte pan, final int extra) {
		processor.host2.setQuiet(data1, pan);

		if (extra != -1) {
			echoVoice(voiceIndex, extra, pan, -1, -1, false);
		}
		markDirty();
    }

    public void setChannelByte(int voiceIndex, InsertEffect processor, byte value, final int extra) {
		processor.select(value);
		if (extra != -1) {
			// A value of -1 is echoed as 0.
			echoVoice(voiceIndex, extra, (value == -1 ? 0 : value), -1, -1, false);
		}
		markDirty();
    }

    void setVoiceFlag(int voiceIndex, boolean enabled, final int extra) {
		song.voices[voiceIndex].flag = enabled;

		if (extra != -1) {
			echoVoice(voiceIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();
    }


	public void toggleVoiceFlag(int voiceIndex, final int extra) {
		setVoiceFlag(voiceIndex, !(song.voices[voiceIndex].flag), extra);
	}

    void setVoiceOption(int voiceIndex, boolean enabled, final int extra) {
		song.setVoiceOption(voiceIndex, enabled);
		if (extra != -1) {
			echoVoice(voiceIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();

		queueBlink(activeHarmonyIndex);
    }

	public void toggleVoiceOption(int voiceIndex, final int extra) {
		setVoiceOption(voiceIndex, !(song.voices[voiceIndex].option), extra);
	}

    void setVoiceMute(int voiceIndex, boolean muted, final int extra) {
		song.voices[voiceIndex].muted = muted;
		if (extra != -1) {
			echoVoice(voiceIndex, extra, (muted ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();

		queueBlink(activeHarmonyIndex);
    }

	public void toggleVoiceMute(int voiceIndex, final int extra) {
		setVoiceMute(voiceIndex, !(song.voices[voiceIndex].muted), extra);
	}


    void writeBankValue(int bankIndex, int data1, byte pan, boolean transposed, final int extra) {
		final BankVoice bank = song.banks[bankIndex];

		if (dualMode) {
			recordValue(bank, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				bank.part.set(data1, pan);

				if (extra != -1) {
					echoBank(bankIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(bank, data1, pan, transposed);
			}

			bank.part.set(data1, pan);

			if (extra != -1) {
				echoBank(bankIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeBankLevel(int bankIndex, byte pan, boolean transposed, final int extra) {
		final BankVoice bank = song.banks[bankIndex];

		if (dualMode) {
			// Tune is recorded under parameter index 15, alongside the bank's regular part values.
			recordValue(bank, 15, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				bank.tune = pan;

				if (extra != -1) {
					echoBank(bankIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(bank, 15, pan, transposed);
			}

			bank.tune = pan;

			if (extra != -1) {
				echoBank(bankIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeBankByte(int bankIndex, int data1, byte pan, final int extra) {
		song.banks[bankIndex].part.setQuiet(data1, pan);

		if (extra != -1) {
			echoBank(bankIndex, extra, pan, -1, -1, false);
		}
		markDirty();
    }


    void writeChannelValueB(int voiceIndex, InsertEffect processor, int data1,
			byte pan, boolean transposed, final int extra) {
		if (dualMode) {
			recordValue(processor, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				processor.host2.set(data1, pan);

				if (extra != -1) {
					echoBank(voiceIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(processor, data1, pan, transposed);
			}

			processor.host2.set(data1, pan);

			if (extra != -1) {
				echoBank(voiceIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeChannelLevelB(int voiceIndex, InsertEffect processor, int data1, byte pan, final int extra) {
		processor.host2.setQuiet(data1, pan);

		if (extra != -1) {
			echoBank(voiceIndex, extra, pan, -1, -1, false);
		}
		markDirty();
    }

    public void setChannelByteB(int voiceIndex, InsertEffect processor, byte value, final int extra) {
		processor.select(value);
		if (extra != -1) {
			echoBank(voiceIndex, extra, (value == -1 ? 0 : value), -1, -1, false);
		}
		markDirty();
    }

    void setBankLevelByte(int bankIndex, byte value, final int extra) {
		final BankVoice bank = song.banks[bankIndex];
		bank.level = value;
		if (extra != -1) {
			echoBank(bankIndex, extra, value, -1, -1, false);
		}
		markDirty();
    }

    void setBankFlagJ(int bankIndex, boolean enabled, final int extra) {
		song.banks[bankIndex].alternate = enabled;

		if (extra != -1) {
			echoBank(bankIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();
    }

    void setBankFlagD(int bankIndex, boolean enabled, final int extra) {
		song.banks[bankIndex].flag = enabled;

		if (extra != -1) {
			echoBank(bankIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();
    }

    void setBankOption(int bankIndex, boolean enabled, final int extra) {
		song.setBankOption(bankIndex, enabled);
		if (extra != -1) {
			echoBank(bankIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();

		queueBlink(activeHarmonyIndex);
    }
    
	public void toggleBankOption(int bankIndex, final int extra) {
		// Banks at or above defaultVoiceCount are ignored by the toggle methods. The direct
		// setters have no such guard.
		if (bankIndex < defaultVoiceCount) {
			setBankOption(bankIndex, !(song.banks[bankIndex].option), extra);
		}
	}

    void setBankMute(int bankIndex, boolean muted, final int extra) {
		song.banks[bankIndex].muted = muted;
		if (extra != -1) {
			echoBank(bankIndex, extra, (muted ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();

		queueBlink(activeHarmonyIndex);
    }

	public void toggleBankMute(int bankIndex, final int extra) {
		if (bankIndex < defaultVoiceCount) {
			setBankMute(bankIndex, !(song.banks[bankIndex].muted), extra);
		}
	}


    void writeGlobalValue(int index, byte value, boolean transposed, final int extra) {
		final PresetState spans = song.preset;

		if (dualMode) {
			recordValue(spans, index, value, recordStep, recordOffset, recordLatch);

			if (!running) {
				spans.host4.set(index, value);

				if (extra != -1) {
					echoGlobal(extra, value, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(spans, index, value, transposed);
			}

			spans.host4.set(index, value);

			if (extra != -1) {
				echoGlobal(extra, value, -1, -1, false);
			}
		}
		markDirty();
    }

    void setGlobalLevel(float level, boolean transposed) {
		final PresetState spans = song.preset;
		// The level is stored scaled by ten and truncated to a short, so 0.57 becomes 5.
		final short stored = (short)(10.0f * level);

		// A level is recorded only while recordingFlag is set. Without it the level is still
		// applied, but it leaves no trace in the pattern.
		if (dualMode && recordingFlag) {
			recordValue(spans, 1, stored, recordStep, recordOffset, recordLatch);

			if (!running) {
				applyLevel(level);
			}
		} else {
			if (running && recordArmed) {
				if (recordingFlag)
					recordLive(spans, 1, stored, transposed);
			}

			applyLevel(level);
		}
		markDirty();
    }

    void setGlobalByte(byte value, final int extra) {
		setSwing(value);

		if (extra != -1) {
			// The echo reads back from getSwing, so it carries the stored value and not
			// necessarily the requested one.
			echoGlobal(extra, (byte) getSwing(), -1, -1, false);
		}
		markDirty();
    }

    /**
     * The length is echoed only when adjustPatternLength actually changed it, and it is always
     * echoed under code 103 instead of a caller-supplied one.
     */
    void setGlobalFlag(byte value, boolean increment) {
		final int oldLength = getPatternLength();

		adjustPatternLength(value, increment);

		final int newLength = getPatternLength();

		if (newLength != oldLength) {
			echoGlobal(103, (byte) newLength, -1, -1, false);
		}
		markDirty();
    }

    void setGlobalByteB(byte value, final int extra) {
		setPatternLength(value);

		if (extra != -1) {
			echoGlobal(extra, (byte) getPatternLength(), -1, -1, false);
		}
		markDirty();
    }

    void setGlobalByteC(byte value, final int extra) {
		setStepCount(value);

		if (extra != -1) {
			echoGlobal(extra, (byte) getStepCount(), -1, -1, false);
		}
		markDirty();
    }

    void setGlobalBool(boolean value, final int extra) {
		setLatch(value);

		if (extra != -1) {
			echoGlobal(extra, (value ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();
    }


    void setChannelGeneric(InsertEffect processor, int data1, byte pan,
			boolean transposed, final int extra) {
		if (dualMode) {
			recordValue(processor, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				processor.host2.set(data1, pan);

				if (extra != -1) {
					echoGlobal(extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(processor, data1, pan, transposed);
			}

			processor.host2.set(data1, pan);

			if (extra != -1) {
				echoGlobal(extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeChannelSimple(InsertEffect processor, int data1, byte pan, final int extra) {
		processor.host2.setQuiet(data1, pan);

		if (extra != -1) {
			echoGlobal(extra, pan, -1, -1, false);
		}
		markDirty();
    }


    public void setChannelLevel(InsertEffect insertEffect, byte level, final int extra) {
		insertEffect.select(level);
		if (extra != -1) {
			echoGlobal(extra, (level == -1 ? (byte) 0 : (byte) level), -1, -1, false);
		}
		markDirty();
    }


    void writeControllerValue(int data1, byte pan, boolean transposed, final int extra) {
		final SendEffect replySet = song.sendEffect;
		if (dualMode) {
			recordValue(replySet, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				replySet.host3.set(data1, pan);

				if (extra != -1) {
					echoGlobal(extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(replySet, data1, pan, transposed);
			}

			replySet.host3.set(data1, pan);

			if (extra != -1) {
				echoGlobal(extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }


    public void writeControllerByte(int data1, byte pan, final int extra) {
		song.sendEffect.host3.setQuiet(data1, pan);
		if (extra != -1) {
			echoGlobal(extra, pan, -1, -1, false);
		}
		markDirty();
    }


    void writeCombinedValue(int bankIndex, byte pan, byte value, boolean transposed) {
		// When recording live, the note is recorded instead of played, and only that path marks
		// the song dirty. When activeEdit is set, the pan value is also applied as an edit in both
		// cases.
		if (running && recordArmed) {
			recordNote(bankIndex, pan, value, transposed);
			markDirty();
		} else {
			playNote(bankIndex, pan, value, transposed);
		}

		if (activeEdit != -1) {
			applyEdit(pan);
		}
    }

    /**
     * Unlike writeCombinedValue, the pad is always played, and it is also recorded when recording
     * live.
     */
    void writeFlagValue(int bankIndex, byte pan, boolean transposed) {
		if (running && recordArmed) {
			recordPad(bankIndex, pan, transposed);
			markDirty();
		}
		playPad(bankIndex, pan, transposed);
    }


    void setPartFlag(int partIndex, boolean enabled) {
		if (running && recordArmed) {
			// -128 passes no primary flag value; the enabled argument is given in the clamp
			// position.
			writeDualFlagRecorded(partIndex, (byte) -128, enabled, false);
			markDirty();
		} else {
			setPartFlagDirect(partIndex, enabled);
		}
    }

    void writeDualFlag(int partIndex, byte primaryFlag, boolean clamp, boolean resetPhase) {
		if (dualMode) {
			// Dual flags are recorded under parameter index 14 of the active song's bank.
			recordValue(activeSong().banks[partIndex], 14, primaryFlag, recordStep, recordOffset, recordLatch);

			if (!running) {
				writeDualFlagDirect(partIndex, primaryFlag, clamp, resetPhase);
			}
		} else if (!running || !recordArmed) {
			writeDualFlagDirect(partIndex, primaryFlag, clamp, resetPhase);
		} else {
			writeDualFlagRecorded(partIndex, primaryFlag, clamp, resetPhase);
		}

		markDirty();
    }


	void setHoldActive(boolean active) {
		busy = active;
		HorizontalValueControl host = displayHost;
		if (host != null) {
			host.setSecondVisible(active);
		}
	}

	void setSustainActive(boolean active) {
		pending = active;
		HorizontalValueControl host = displayHost;
		if (host != null) {
			host.setFirstVisible(active);
		}
	}

	private TickListener holdTask = new ClearCallback(this);

	private TickListener clickTask = new ClearSecondCallback(this);

	Ticker currentPatch = null;
	Ticker lastPatch = null;

	/**
	 * The first call shows the hold indicator and creates a ticker. Later calls only reset the
	 * existing ticker, so the indicator stays lit while events keep arriving. currentPatch must be
	 * cleared to null again, presumably by holdTask, or the indicator is never shown again.
	 */
	void startHoldTimer() {
		if (currentPatch != null) {
			currentPatch.reset();
		} else {
			setHoldActive(true);

			currentPatch = new Ticker(120, 1, holdTask);
		}
	}

	void startRepeatTimer() {
		if (lastPatch != null) {
			lastPatch.reset();
		} else {
			setSustainActive(true);

			lastPatch = new Ticker(120, 1, clickTask);
		}
	}
	
	@Override
	protected void sendMidi(MidiFilter activeP1, MidiFilter activeP2,
			int primary, int secondary, final int label) {
		MidiEventListener midiListener = this.midiListener;

		if (midiListener != null && isMidiActive()) {

			// Codes 100 and above are transport messages and are handed to setSustainActiveCode
			// instead of being sent per filter.
			if (primary >= 100) {
				setSustainActiveCode(primary);
			} else {
				boolean playing = false;

				if (activeP1.isComplete()) {
					switch (primary) {
					case 0:
						midiListener.sendNoteOn(activeP1.resolvedKey(), activeP1.data, secondary, label);
						break;
					case 1:
						midiListener.sendNoteOff(activeP1.resolvedKey(), activeP1.data, secondary, 0);
						break;
					case 2:
						midiListener.sendTimed(activeP1.resolvedKey(), activeP1.data, secondary, label,
								lastCycleTime);
						break;
					case 3:
						midiListener.sendControl(activeP1.resolvedKey(), activeP1.data, secondary, label);
						break;
					case 4:
						midiListener.sendProgram(activeP1.resolvedKey(), activeP1.data, secondary);
						break;
					case 5:
						midiListener.sendPressure(activeP1.resolvedKey(), activeP1.data, secondary);
						break;
					default:
						break;
					}
					playing = true;
				}

				// The second filter is skipped when it resolves to the same key as the first, so
				// no event is sent twice to one destination.
				if (activeP2.isComplete() && !activeP2.sameKey(activeP1)) {
					switch (primary) {
					case 0:
						midiListener.sendNoteOn(activeP2.resolvedKey(), activeP2.data, secondary, label);
						break;
					case 1:
						midiListener.sendNoteOff(activeP2.resolvedKey(), activeP2.data, secondary, 0);
						break;
					case 2:
						midiListener.sendTimed(activeP2.resolvedKey(), activeP2.data, secondary, label,
								lastCycleTime);
						break;
					case 3:
						midiListener.sendControl(activeP2.resolvedKey(), activeP2.data, secondary, label);
						break;
					case 4:
						midiListener.sendProgram(activeP2.resolvedKey(), activeP2.data, secondary);
						break;
					case 5:
						midiListener.sendPressure(activeP2.resolvedKey(), activeP2.data, secondary);
						break;
					default:
						break;
					}
					playing = true;
				}

				// The hold timer starts once per call, even when both filters have sent an event.
				if (playing) startHoldTimer();
			}
		}
	}

	@Override
	protected void setSustainActiveCode(int flags) {
		MidiEventListener midiListener = this.midiListener;

		// Transport messages go only to the default key; with no default key set, nothing is sent.
		if (midiListener != null && isMidiActive() && MidiFilter.hasDefaultKey()) {
			switch (flags) {
			// These are MIDI real-time status bytes: 248 is clock, 250 start, 252 stop and 251
			// continue. Clock ticks do not retrigger the hold indicator, since they arrive
			// continuously.
			case 100:
				midiListener.sendStatus(MidiFilter.defaultKey, 248);
				break;
			case 101:
				midiListener.sendStatus(MidiFilter.defaultKey, 250);
				startHoldTimer();
				break;
			case 102:
				midiListener.sendStatus(MidiFilter.defaultKey, 252);
				startHoldTimer();
				break;
			case 103:
				midiListener.sendStatus(MidiFilter.defaultKey, 251);
				startHoldTimer();
				break;

			default:
				break;
			}
		}
	}
	// callbacks

	@Override
	public void onDataEntry(MidiPort source, int device,
			int registerMSB, int registerLSB, int value) {
	}

	@Override
	public void onKeyPressure(MidiPort source, int device,
			int key, int channel, int pressure) {
	}


	@Override
	public void onSysEx(MidiPort source, int device, byte[] data) {
	}


	@Override
	public void onSysExPart(MidiPort source, int device, byte[] data) {
	}

	void sendAutomation() {
		final long stamp = getCurrentTime();

		// Each keyboard view is released on its own, so a failure in one does not stop the others.
		if (this.filterBlockB != null) {
			try {
				filterBlockB.releaseAll(stamp);
			} catch (Exception e) {
			}
		}
		if (this.activeControl != null) {
			try {
				activeControl.releaseAll(stamp);
			} catch (Exception e) {
			}
		}
		if (this.filterBlockC != null) {
			try {
				filterBlockC.releaseAll(stamp);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void updateKeyDisplay(byte slot, boolean down, boolean internal) {

		// External key events are not drawn while animations are off. Internal ones are always
		// shown and use a timestamp of 0.
		if (!internal && !animationsEnabled) {
			return;
		}

		long stamp = internal ? 0 : getCurrentTime();

		if (this.filterBlockB != null) {
			try {
				if (down) {
					filterBlockB.noteOn(slot, stamp);
				} else {
					filterBlockB.noteOff(slot, stamp);
				}
			} catch (Exception e) {
			}
		}
		if (this.activeControl != null) {
			try {
				if (down) {
					activeControl.noteOn(slot, stamp);
				} else {
					activeControl.noteOff(slot, stamp);
				}
			} catch (Exception e) {
			}
		}
		if (this.filterBlockC != null) {
			try {
				if (down) {
					filterBlockC.noteOn(slot, stamp);
				} else {
					filterBlockC.noteOff(slot, stamp);
				}
			} catch (Exception e) {
			}
		}
	}

	void onRelease() {
	}
	
	static final int[] defaultIndices = {0,1,2,3,4,5};
}
