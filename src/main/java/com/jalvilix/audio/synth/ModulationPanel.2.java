package com.jalvilix.audio.synth;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.ReleaseAware;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine.Sampler;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.SendEffect;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.synth.panel.EnvelopeSourcePanel;
import com.jalvilix.audio.synth.panel.MixerRowControls;
import com.jalvilix.audio.synth.panel.MixerRowPanel;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.MultiControlPanel;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.ToggleIconButton;
import com.jalvilix.audio.ui.panel.TrackStripHolder;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.midi.core.MidiParserListener;

public class ModulationPanel extends StepSequencer implements MidiParserListener
{
	public static boolean autoRefresh = true;
	public static boolean animationsEnabled = true;

	static final int[] knobMap1 = { 0, 1, 2, 3, 4, 5 };
	static final int[] defaultIndices = { 0, 1, 2, 3, 4, 5 };

	public boolean enabled2;
	public int currentBank;
	boolean dualMode;

	public int keyboardMode = enableAccent ? 2 : 0;
	public int secondaryKeyboardMode = enableAccent ? 2 : 0;

	int gridA = 2;
	public boolean flagsB[] = new boolean[3];

	public ToggleIconButton header;
	NumberLabel envSelector;
	MixerRowPanel mixerRowB;
	EnvelopeSourcePanel envelopeSource;
	MixerRowControls mixerRowD;
	ViewBackgroundControl edRowsA[];
	ViewBackgroundControl edRowsB[];
	ViewBackgroundControl edRowsC[];
	ViewBackgroundControl edRowsD[];
	public StepPanelControls arpPanel;
	public StepPanelControls arpPanelB;
	ButtonGridState clockSource;
	MultiControlPanel bank;
	public ChannelStripControls gridController;
	ButtonGridState bindingExtras;
	ButtonGridState mixerStrip;
	ButtonGridState chorusBlock;

	StateButtonPanel[] keyPads;
	StateButtonPanel[] controlGroups;
	MixerStripPanel[] channelStripsA;
	MixerStripPanel[] channelStripsB;
	PressableIconButton[] iconButtons;
	TrackStripHolder actionBar;

	boolean dirty = false;
	int bankOffset = 0;
	boolean bankSelected = false;
	boolean bankPending = false;

	boolean flagsA[] = new boolean[3];
	boolean flagsC[] = new boolean[2];
	public boolean flagsD[] = new boolean[2];

	/**
	 * Listeners get the press index, which in mode 1 is shifted by the pad count, so with twelve
	 * pads pad 3 reports 15.
	 */
	public void setKeyPads(StateButtonPanel[] keyPads) {
		int keyPadCount = keyPads.length;

		for (int index = 0; index < keyPadCount; index++) {
			int pressIndex;

			if (keyboardMode == 1) {
				pressIndex = index + keyPadCount;
			} else {
				pressIndex = index;
			}

			StateButtonPanel keyPad = keyPads[index];
			keyPad.button.setOnClickListener(new IndexedClickListener(this, pressIndex));
			((ReleaseAware) keyPad.button).setReleaseListener(new IndexedPressListener(this, pressIndex));
		}

		// The array is stored before the refreshes, because both return early while keyPads is
		// null.
		this.keyPads = keyPads;
		refreshKeyPads();
		refreshKeyPadLabels();
	}

	/**
	 * Clears the primary strips and arp panel along with the pads, so the primary refresh methods
	 * return early afterwards.
	 */
	public void clearKeyPads() {
		channelStripsA = null;
		arpPanel = null;
		keyPads = null;
	}

	/**
	 * Same wiring as setKeyPads but driven by secondaryKeyboardMode and stored in controlGroups.
	 */
	public void setSecondaryKeyPads(StateButtonPanel[] keyPads) {
		int keyPadCount = keyPads.length;

		for (int index = 0; index < keyPadCount; index++) {
			int pressIndex;

			if (secondaryKeyboardMode == 1) {
				pressIndex = index + keyPadCount;
			} else {
				pressIndex = index;
			}

			StateButtonPanel controlGroup = keyPads[index];
			controlGroup.button.setOnClickListener(new ClickSelectIndexListener(this, pressIndex));
			((ReleaseAware) controlGroup.button).setReleaseListener(new ViewIndexHandler(this, pressIndex));
		}

		this.controlGroups = keyPads;
		refreshKeyPadsSecondary();
		refreshKeyPadLabelsSecondary();
	}

	/**
	 * Mirrors clearKeyPads for the secondary strips, arp panel and pads.
	 */
	public void clearSecondaryKeyPads() {
		channelStripsB = null;
		arpPanelB = null;
		controlGroups = null;
	}

	/**
	 * Only event type 4 with velocity 2 is acted on, and nothing happens while dirty.
	 */
	void onNoteEvent(int noteNum, int noteOn, int velocity) {
		if (dirty || noteOn != 4) {
			return;
		}

		if (velocity == 2) {
			writeFlagValue(noteNum,(byte)60,true);
		}
	}

	/**
	 * Each strip reads the insert effect with the same index, so there must be at least as many
	 * insert effects as strips.
	 */
	public void refreshModRows() {
		if (channelStripsA == null) {
			return;
		}
		try {
			AudioSourceGroup instance = getCurrentPattern();
			int rowCount = channelStripsA.length;

			for (int index = 0; index < rowCount; index++) {
				MixerStripPanel row = channelStripsA[index];
				EfxProvider efx = instance.insertEffects[index].host2;
				Effect effect = efx.getEffect();
				// The swap flag for each row comes from flagsB, which holds three entries, so more
				// than three strips throw and are swallowed.
				updateModRow(row, efx, flagsB[index], effect != null && effect.active);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * With no effect loaded the row shows a dash and no names, units or switches, but the five
	 * flags are still taken from the host.
	 */
	public void updateModRow(MixerStripPanel row, EfxProvider efx, boolean swapped, boolean effectActive) {
		Effect effect = efx.getEffect();

		if (effect == null) {
			row.showEffect("-", null, null, null, null, false, efx.getFlag(0) == 1, false, efx.getFlag(1) == 1, 0, efx.getFlag(2) == 1, efx.getFlag(3), efx.getFlag(4) == 1, effectActive);
		} else {
			// When swapped, the primary and secondary names and units trade places so the controls
			// follow the swapped layout.
			row.showEffect(effect.getName(), swapped ? effect.secondaryName : effect.primaryName, swapped ? effect.secondaryUnit : effect.primaryUnit, swapped ? effect.primaryName : effect.secondaryName,
					swapped ? effect.primaryUnit : effect.secondaryUnit, effect.hasFirstSwitch, efx.getFlag(0) == 1, effect.hasSecondSwitch, efx.getFlag(1) == 1, effect.valueCount,
					efx.getFlag(2) == 1, efx.getFlag(3), efx.getFlag(4) == 1, effectActive);
		}
	}

	/**
	 * Rows, effects and both flag arrays are indexed together, so each must hold at least
	 * rows.length entries; a shorter one throws and the refresh stops silently at that row.
	 */
	void updateModRows(MixerStripPanel[] rows, InsertEffect[] effects, boolean[] firstFlags, boolean[] secondFlags) {
		if (rows == null) {
			return;
		}
		try {
			int rowCount = rows.length;

			if (dualMode) {
				int index = 0;

				// -128 means there is no override value, so the stored parameter is shown
				do {
					InsertEffect effect = effects[index];
					MixerStripPanel row = rows[index];
					EfxProvider host2 = effect.host2;

					if (firstFlags[index]) {
						if (secondFlags[index]) {
							// With both flags set the XY pad pairs are swapped relative to the
							// unflagged pad layout: secondary thumbs take 4 and 3, alt thumbs take
							// 1 and 0.
							byte value0 = readParamByte(0,effect);
							byte value1 = readParamByte(1,effect);
							byte value3 = readParamByte(3,effect);
							byte value4 = readParamByte(4,effect);

							row.xyPad.positionSecondaryThumbs((value4 != -128) ? value4 : host2.getValue(4),
									(value3 != -128) ? value3 : host2.getValue(3));
							row.xyPad.positionAltThumbs((value1 != -128) ? value1 : host2.getValue(1),
									(value0 != -128) ? value0 : host2.getValue(0));
						} else {
							// With only the first flag set the sliders swap roles: end fractions
							// come from parameters 3 and 4, start values from 0 and 1.
							byte value3 = readParamByte(3,effect);
							row.firstSlider.setEndFraction((value3 != -128) ? value3 : host2.getValue(3));
							byte value4 = readParamByte(4,effect);
							row.secondSlider.setEndFraction((value4 != -128) ? value4 : host2.getValue(4));

							byte value0 = readParamByte(0,effect);
							row.firstSlider.setStartValue((value0 != -128) ? value0 : host2.getValue(0));
							byte value1 = readParamByte(1,effect);
							row.secondSlider.setStartValue((value1 != -128) ? value1 : host2.getValue(1));
						}
					} else if (secondFlags[index]) {
						byte value0 = readParamByte(0,effect);
						byte value1 = readParamByte(1,effect);
						byte value3 = readParamByte(3,effect);
						byte value4 = readParamByte(4,effect);
						row.xyPad.positionSecondaryThumbs((value1 != -128) ? value1 : host2.getValue(1),
								(value0 != -128) ? value0 : host2.getValue(0));
						row.xyPad.positionAltThumbs((value4 != -128) ? value4 : host2.getValue(4),
								(value3 != -128) ? value3 : host2.getValue(3));
					} else {
						byte value0 = readParamByte(0,effect);
						row.firstSlider.setEndFraction((value0 != -128) ? value0 : host2.getValue(0));
						byte value1 = readParamByte(1,effect);
						row.secondSlider.setEndFraction((value1 != -128) ? value1 : host2.getValue(1));

						byte value3 = readParamByte(3,effect);
						row.firstSlider.setStartValue((value3 != -128) ? value3 : host2.getValue(3));
						byte value4 = readParamByte(4,effect);
						row.secondSlider.setStartValue((value4 != -128) ? value4 : host2.getValue(4));
					}

					// Parameter 2 drives the row selection in every layout, again with -128
					// meaning no override.
					byte value2 = readParamByte(2,effect);
					row.setSelected((value2 != -128) ? (value2 == 1) : (host2.getValue(2) == 1));

					index++;
				} while (index < rowCount);
			} else {
				int index = 0;

				// The do-while runs its body before checking rowCount, so an empty rows array
				// throws and the catch below swallows it.
				do {
					MixerStripPanel row = rows[index];
					EfxProvider host2 = effects[index].host2;

					if (firstFlags[index]) {
						if (secondFlags[index]) {
							row.xyPad.positionSecondaryThumbs(host2.getValue(4), host2.getValue(3));
							row.xyPad.positionAltThumbs(host2.getValue(1), host2.getValue(0));
						} else {
							row.firstSlider.setEndFraction(host2.getValue(3));
							row.secondSlider.setEndFraction(host2.getValue(4));
							row.firstSlider.setStartValue(host2.getValue(0));
							row.secondSlider.setStartValue(host2.getValue(1));
						}
					} else if (secondFlags[index]) {
						row.xyPad.positionSecondaryThumbs(host2.getValue(1), host2.getValue(0));
						row.xyPad.positionAltThumbs(host2.getValue(4), host2.getValue(3));
					} else {
						row.firstSlider.setEndFraction(host2.getValue(0));
						row.secondSlider.setEndFraction(host2.getValue(1));
						row.firstSlider.setStartValue(host2.getValue(3));
						row.secondSlider.setStartValue(host2.getValue(4));
					}

					row.setSelected(host2.getValue(2) == 1);

					index++;
				} while (index < rowCount);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * flagsB is passed as the first flag set and flagsA as the second, which picks the layout in
	 * updateModRows.
	 */
	public void refreshModRowsFromEngine() {
		if (channelStripsA == null) {
			return;
		}
		AudioSourceGroup instance = getCurrentPattern();
		updateModRows(channelStripsA, instance.insertEffects, flagsB, flagsA);
	}

	public void refreshKeyPad(int index) {
		if (keyPads == null) {
			return;
		}
		AudioSourceGroup instance = activeGroup;

		if (keyboardMode == 2) {
			// In grid mode the index maps straight to a pad, bounded by both the twelve pads and
			// gridPartCount.
			if (index >= 0 && index < 12 && index < gridPartCount) {
				StateButtonPanel keyPad = keyPads[index];
				NoteGridPart cell = instance.gridParts[index];

				// While dirty, pads show the stored level with the active and level-mode flags
				// forced off.
				if (dirty) {
					keyPad.update(false, instance.gridPartLevels[index], false);
				} else {
					// The third argument is true only in level mode, which is gridA value 4.
					keyPad.update(cell.active, cell.level, gridA == 4);
				}
				keyPad.setIndicator(instance.gridPartIndicator(cell));
			}
		} else {
			int padIndex;
			// mode 1 shows the second bank of twelve voices
			if (keyboardMode == 1) {
				padIndex = index - 12;
			} else {
				padIndex = index;
			}
			// The pad must fall in 0..11 and the voice must exist, otherwise nothing is drawn.
			if (padIndex >= 0 && padIndex < 12 && index < voiceCount) {
				StateButtonPanel keyPad = keyPads[padIndex];
				PatchedVoice voice = instance.voices[index];

				if (dirty) {
					keyPad.update(false, instance.voiceLevels[index], false);
				} else {
					keyPad.update(voice.active, voice.level, gridA == 4);
				}
				keyPad.setIndicator(instance.voiceIndicator(voice));
			}
		}
	}

	public void refreshKeyPads() {
		if (keyPads == null) {
			return;
		}
		try {
			int mode = gridA;
			AudioSourceGroup instance = activeGroup;

			// All three refresh loops walk exactly twelve pads, so keyPads must hold at least
			// twelve entries even when fewer voices or grid parts exist.
			if (keyboardMode == 2) {
				if (dirty) {
					int cellIndex = 0;

					do {
						if (cellIndex < gridPartCount) {
							StateButtonPanel keyPad = keyPads[cellIndex];
							keyPad.update(false, instance.gridPartLevels[cellIndex], false);
							keyPad.setIndicator(instance.gridPartIndicator(instance.gridParts[cellIndex]));
						}

						cellIndex++;
					} while (cellIndex < 12);
				} else {
					int cellIndex = 0;

					do {
						if (cellIndex < gridPartCount) {
							StateButtonPanel keyPad = keyPads[cellIndex];
							NoteGridPart cell = instance.gridParts[cellIndex];
							keyPad.update(cell.active, cell.level, mode == 4);
							keyPad.setIndicator(instance.gridPartIndicator(cell));
						}

						cellIndex++;
					} while (cellIndex < 12);
				}
			} else if (dirty) {
				int cellIndex = 0;

				do {
					int voiceIndex;
					// Mode 1 offsets every pad by 12 voices, so pad 0 shows voice 12.
					if (keyboardMode == 1) {
						voiceIndex = cellIndex + 12;
					} else {
						voiceIndex = cellIndex;
					}
					if (voiceIndex < voiceCount) {
						StateButtonPanel keyPad = keyPads[cellIndex];
						keyPad.update(false, instance.voiceLevels[voiceIndex], false);
						keyPad.setIndicator(instance.voiceIndicator(instance.voices[voiceIndex]));
					}

					cellIndex++;
				} while (cellIndex < 12);
			} else {
				int cellIndex = 0;

				do {
					int voiceIndex;
					if (keyboardMode == 1) {
						voiceIndex = cellIndex + 12;
					} else {
						voiceIndex = cellIndex;
					}
					if (voiceIndex < voiceCount) {
						StateButtonPanel keyPad = keyPads[cellIndex];
						PatchedVoice voice = instance.voices[voiceIndex];
						keyPad.update(voice.active, voice.level, mode == 4);
						keyPad.setIndicator(instance.voiceIndicator(voice));
					}

					cellIndex++;
				} while (cellIndex < 12);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Only indicators are refreshed here; active state, level and labels are left as they are.
	 */
	public void refreshKeyPadValues() {
		if (keyPads == null) {
			return;
		}
		try {
			AudioSourceGroup instance = activeGroup;

			if (keyboardMode == 2) {
				int cellIndex = 0;

				do {
					if (cellIndex < gridPartCount) {
						keyPads[cellIndex].setIndicator(instance.gridPartIndicator(instance.gridParts[cellIndex]));
					}

					cellIndex++;
				} while (cellIndex < 12);
			} else {
				int cellIndex = 0;

				do {
					int voiceIndex;
					if (keyboardMode == 1) {
						voiceIndex = cellIndex + 12;
					} else {
						voiceIndex = cellIndex;
					}
					if (voiceIndex < voiceCount) {
						keyPads[cellIndex].setIndicator(instance.voiceIndicator(instance.voices[voiceIndex]));
					}

					cellIndex++;
				} while (cellIndex < 12);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Labels follow the same pad-to-voice mapping as refreshKeyPads, including the offset of 12 in
	 * mode 1.
	 */
	void refreshKeyPadLabels() {
		if (keyPads == null) {
			return;
		}
		try {
			if (keyboardMode == 2) {
				int cellIndex = 0;

				do {
					if (cellIndex < gridPartCount) {
						keyPads[cellIndex].setLabel(activeGroup.gridParts[cellIndex].getLabel());
					}

					cellIndex++;
				} while (cellIndex < 12);
			} else {
				int cellIndex = 0;

				do {
					int voiceIndex;

					if (keyboardMode == 1) {
						voiceIndex = cellIndex + 12;
					} else {
						voiceIndex = cellIndex;
					}

					if (voiceIndex < voiceCount) {
						keyPads[cellIndex].setLabel(activeGroup.voices[voiceIndex].getLabel());
					}

					cellIndex++;
				} while (cellIndex < 12);
			}
		} catch (RuntimeException ex) {
		}
	}

	void updateMasterPanel() {
		if (channelStripsA == null || arpPanel == null) {
			return;
		}
		try {
			AudioSourceGroup instance = getCurrentPattern();

			// gridA values 2, 3 and 4 select primary, secondary and level mode; any other value
			// leaves the mode as it is.
			switch (gridA) {
				case 2:
					arpPanel.selectPrimaryMode();
					break;

				case 3:
					arpPanel.selectSecondaryMode();
					break;

				case 4:
					arpPanel.selectLevelMode();
					break;
			}

			arpPanel.setSecondaryChecked(instance.linked);
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Bound strips are stored as the secondary strips and the arp as arpPanelB, then the secondary
	 * views are refreshed.
	 */
	public void bindPanels(MixerStripPanel[] channels, StepPanelControls arp, TrackStripHolder strip) {
		int channelCount = channels.length;

		for (int index = 0; index < channelCount; index++) {
			MixerStripPanel channel = channels[index];
			channel.mainToggle.setOnCheckedChangeListener(new RowMainToggleCheckedListener(this, channel));
			channel.mainToggle.setOnClickListener(new RowMainToggleClickListener(this, index, channel));

			XyPad xyPad = channel.xyPad;
			// XY pad and row sliders use range 100, matching the engine values written back on
			// refresh.
			xyPad.setRange(100, 100);
			xyPad.setOnPositionChangeListener(new RowXyPadListener(this, index, xyPad));

			VerticalSeekBar firstSlider = channel.firstSlider;
			firstSlider.setRange(100);
			firstSlider.setOnValueChangeListener(new RowFirstSliderListener(this, index, firstSlider));
			channel.firstSliderButton.setOnClickListener(new RowFirstSliderButtonClickListener(this, firstSlider, index));
			channel.firstSliderButton.setOnLongClickListener(new RowFirstSliderButtonLongClickListener(this, firstSlider, index));

			VerticalSeekBar secondSlider = channel.secondSlider;
			secondSlider.setRange(100);
			secondSlider.setOnValueChangeListener(new RowSecondSliderListener(this, index, secondSlider));
			channel.secondSliderButton.setOnClickListener(new RowSecondSliderButtonClickListener(this, secondSlider, index));
			channel.secondSliderButton.setOnLongClickListener(new RowSecondSliderButtonLongClickListener(this, secondSlider, index));

			channel.firstToggle.setOnCheckedChangeListener(new RowFirstToggleCheckedListener(this, channel));
			channel.firstToggle.setOnClickListener(new RowFirstToggleClickListener(this, index));
			channel.secondToggle.setOnCheckedChangeListener(new RowSecondToggleCheckedListener(this, channel));
			channel.secondToggle.setOnClickListener(new RowSecondToggleClickListener(this, index));
			channel.thirdToggle.setOnCheckedChangeListener(new RowThirdToggleCheckedListener(this, channel));
			channel.thirdToggle.setOnClickListener(new RowThirdToggleClickListener(this, index));
			channel.optionButton.setOnClickListener(new RowOptionClickListener(this, index, channel));
			channel.optionButton.setOnLongClickListener(new RowOptionLongClickListener(this, index, channel));
			channel.firstActionButton.setOnClickListener(new RowFirstActionClickListener(this, index, channel, firstSlider, secondSlider, xyPad));
			channel.secondActionButton.setOnClickListener(new RowSecondActionClickListener(this, index, channel, firstSlider, secondSlider, xyPad));
			channel.fourthToggle.setOnCheckedChangeListener(new RowFourthToggleCheckedListener(this, channel));
			channel.fourthToggle.setOnClickListener(new RowFourthToggleClickListener(this, index));

			// flagsD and flagsC hold two entries, so a third channel throws here before anything
			// is stored.
			channel.setDisplayMode(flagsD[index] ? 1 : 0);
			channel.setFirstOption(flagsC[index]);
			channel.setSecondOption(flagsC[index]);
		}

		// The strips are stored before the refreshes, since those return early while the field is
		// null.
		channelStripsB = channels;
		refreshSecondaryModRowsFromEngine();
		refreshSecondaryModRows();

		arp.firstToggle.setOnCheckedChangeListener(new PanelFirstToggleCheckedListener(this, arp));
		arp.firstToggle.setOnClickListener(new PanelFirstToggleClickListener(this));
		arp.firstToggle.setOnLongClickListener(new PanelFirstToggleLongClickListener(this));
		arp.secondToggle.setOnCheckedChangeListener(new PanelSecondToggleCheckedListener(this, arp));
		arp.secondToggle.setOnClickListener(new PanelSecondToggleClickListener(this));
		arp.secondToggle.setOnLongClickListener(new PanelSecondToggleLongClickListener(this));
		arp.firstButton.setOnClickListener(new PanelFirstButtonClickListener(this));
		arp.firstButton.setOnLongClickListener(new PanelFirstButtonLongClickListener(this));
		arp.secondButton.setOnClickListener(new PanelSecondButtonClickListener(this));
		arp.secondButton.setOnLongClickListener(new PanelSecondButtonLongClickListener(this));
		arp.thirdButton.setOnClickListener(new PanelThirdButtonClickListener(this));
		arp.thirdButton.setOnLongClickListener(new PanelThirdButtonLongClickListener(this));
		arp.thirdToggle.setOnCheckedChangeListener(new PanelThirdToggleCheckedListener(this, arp));
		arp.thirdToggle.setOnClickListener(new PanelThirdToggleClickListener(this));
		arp.thirdToggle.setOnLongClickListener(new PanelThirdToggleLongClickListener(this));
		arp.fourthButton.setOnClickListener(new PanelFourthButtonClickListener(this, arp));
		arp.fourthToggle.setOnCheckedChangeListener(new PanelFourthToggleCheckedListener(this, arp));
		arp.fourthToggle.setOnClickListener(new PanelFourthToggleClickListener(this));

		// The arp panel is brought in line with the current state before it is stored and
		// refreshed.
		arp.setDirty(dirty);
		arp.setDualMode(dualMode);
		arp.setSecondEnabled(enabled2);
		arp.setBankSelected(bankSelected);
		arp.setBankPending(bankPending);
		arp.setDualModeIndicator(dualMode);
		arp.setBank(bankOffset, currentBank);
		arp.setExtendedView(extendedView);
		arpPanelB = arp;
		updateSecondaryMasterPanel();

		VerticalSeekBar firstStripSlider = strip.firstSlider;
		// Range 200 fits the first LFO slider's -100..100 value shifted by 100.
		firstStripSlider.setRange(200);
		firstStripSlider.setOnValueChangeListener(new StripFirstSliderListener(this, firstStripSlider));
		strip.firstSliderButton.setOnClickListener(new StripFirstSliderButtonClickListener(this, firstStripSlider));
		strip.firstSliderButton.setOnLongClickListener(new StripFirstSliderButtonLongClickListener(this, firstStripSlider));

		VerticalSeekBar secondStripSlider = strip.secondSlider;
		secondStripSlider.setRange(100);
		secondStripSlider.setOnValueChangeListener(new StripSecondSliderListener(this, secondStripSlider));
		strip.secondSliderButton.setOnClickListener(new StripSecondSliderButtonClickListener(this, secondStripSlider));
		strip.secondSliderButton.setOnLongClickListener(new StripSecondSliderButtonLongClickListener(this, secondStripSlider));

		strip.firstToggle.setOnCheckedChangeListener(new StripFirstToggleCheckedListener(this, strip));
		strip.firstToggle.setOnClickListener(new StripFirstToggleClickListener(this));
		strip.firstButton.setOnClickListener(new StripFirstButtonClickListener(this, strip));
		strip.secondButton.setOnClickListener(new StripSecondButtonClickListener(this, strip));
		strip.secondToggle.setOnCheckedChangeListener(new StripSecondToggleCheckedListener(this, strip));
		strip.secondToggle.setOnClickListener(new StripSecondToggleClickListener(this));
		actionBar = strip;

		// Called after actionBar is set because setSecondaryFlags also writes to the LFO strip.
		setSecondaryFlags(bankSelected, bankPending);
		refreshLfoToggles();
		refreshLfoPanel();
	}

	/**
	 * flag1 sets fine dragging on both sliders and the pad's drag mode; flag2 sets snap on press
	 * and pad hold.
	 */
	void setRowFlags(boolean flag1, boolean flag2) {
		if (channelStripsA == null) {
			return;
		}
		try {
			int rowCount = channelStripsA.length;

			for (int i = 0; i < rowCount; i++) {
				MixerStripPanel row = channelStripsA[i];
				row.firstSlider.fineDrag = flag1;
				row.secondSlider.fineDrag = flag1;
				row.xyPad.dragMode = flag1;
				row.firstSlider.snapOnPress = flag2;
				row.secondSlider.snapOnPress = flag2;
				row.xyPad.holdPosition = flag2;
			}
		} catch (RuntimeException ex) {
		}
	}

	void setSecondaryFlags(boolean flag1, boolean flag2) {
		if (channelStripsB == null) {
			return;
		}
		try {
			int rowCount = channelStripsB.length;

			for (int i = 0; i < rowCount; i++) {
				MixerStripPanel row = channelStripsB[i];
				row.firstSlider.fineDrag = flag1;
				row.secondSlider.fineDrag = flag1;
				row.xyPad.dragMode = flag1;
				row.firstSlider.snapOnPress = flag2;
				row.secondSlider.snapOnPress = flag2;
				row.xyPad.holdPosition = flag2;
			}

			// The LFO strip has only sliders, so only their drag and snap flags are set.
			TrackStripHolder lfoPanel = actionBar;
			lfoPanel.firstSlider.fineDrag = flag1;
			lfoPanel.secondSlider.fineDrag = flag1;
			lfoPanel.firstSlider.snapOnPress = flag2;
			lfoPanel.secondSlider.snapOnPress = flag2;
		} catch (RuntimeException ex) {
		}
	}

	public void refreshLfoPanel() {
		if (actionBar == null) {
			return;
		}

		try {
			AudioSourceGroup instance = getCurrentPattern();

			if (dualMode) {
				SendEffect panel = instance.master;
				TrackStripHolder lfoPanel = actionBar;
				Sampler lfo = panel.host3;

				// In dual mode a send override byte of -128 means none, and the engine value is
				// shown instead.
				byte rate = readSendParamByte(0, panel);
				// The first LFO slider has range 200 and values are shifted by 100, so an engine
				// value of -100 shows at 0 and 100 shows at 200.
				lfoPanel.firstSlider.setEndFraction((rate != -128) ? (rate + 100) : (lfo.getValue(0) + 100));

				byte shape = readSendParamByte(1, panel);
				lfoPanel.secondSlider.setEndFraction((shape != -128) ? shape : lfo.getValue(1));
			} else {
				SendEffect panel = instance.master;
				TrackStripHolder lfoPanel = actionBar;
				Sampler lfo = panel.host3;

				lfoPanel.firstSlider.setEndFraction(lfo.getValue(0) + 100);
				lfoPanel.secondSlider.setEndFraction(lfo.getValue(1));
			}
		} catch (RuntimeException ex) {
		}
	}

	public void refreshLfoToggles() {
		if (actionBar == null) {
			return;
		}

		try {
			Sampler lfo = getCurrentPattern().master.host3;
			TrackStripHolder lfoPanel = actionBar;

			// Flag values of 1 mean on for the solo and swap toggles.
			lfoPanel.setSoloed(lfo.getFlag(0) == 1);
			lfoPanel.setSwapped(lfo.getFlag(1) == 1);
			lfoPanel.setHighlighted(lfo.state.highlighted);
			lfoPanel.setArmed(muted);
		} catch (RuntimeException ex) {
		}
	}
}
