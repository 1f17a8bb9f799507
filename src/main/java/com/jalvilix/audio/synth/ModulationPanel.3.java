package com.jalvilix.audio.synth;

import android.os.Handler;

import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.dsp.CurveMath;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.ui.panel.CounterControl;
import com.jalvilix.audio.ui.panel.DrawableStateControl;
import com.jalvilix.audio.synth.panel.EffectPanel;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;
import com.jalvilix.audio.ui.panel.KeyButtonState;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.LabelledValueControl;
import com.jalvilix.audio.ui.panel.MultiControlPanel;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.PaddingButtonControls;
import com.jalvilix.audio.ui.panel.PaddingButtonGroup;
import com.jalvilix.audio.ui.panel.PairSwitchPanel;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.PressableLabelIconButton;
import com.jalvilix.audio.synth.panel.SectionPanel;
import com.jalvilix.audio.ui.panel.SliderControl;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.SwitchButtonState;
import com.jalvilix.audio.ui.panel.ToggleIconButton;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.TrackStripHolder;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;
import com.jalvilix.audio.ui.panel.ValuePanel;
import com.jalvilix.timing.PeriodicThread;
import com.jalvilix.timing.TickListener;
import com.jalvilix.midi.core.MidiParserListener;

public class ModulationPanel extends StepSequencer
			implements MidiParserListener {

	public static boolean autoRefresh = true;
	public static boolean animationsEnabled = true;

	static final int[] knobMap0 = { 0, 1, 2, 3, 4, 5 };
	static final int[] knobMap1 = { 0, 1, 2, 3, 4, 5 };
	static final int[] defaultIndices = { 0, 1, 2, 3, 4, 5 };
	static final int[] knobMap3 = { 0, 1, 2, 3, 4, 5 };
	static final int[] fourIndexes = { 0, 1, 2, 3 };
	static final int[] rangeIndices = { 0, 1, 2, 3 };
	static final int[] routeIndices = { 0, 1, 2, 3 };

	public static int activeBank = 0;

	static final float[] dbTable = CurveMath.dbTable;

	public SectionPanel[] sections;
	KeyboardState activeControl;
	TruncatedLabelButton[] envelopeArrayA;
	MultiStateButton controlPanel;
	SwitchButtonState switchPanel;
	public ParameterPanel controls;
	public EqControls detailView;
	KeyboardState filterBlockB;
	PressableIconButton[] iconButtons;
	public ToggleIconButton header;
	ExtendedButtonPanel bindingExtras;
	PairSwitchPanel mixerStrip;
	ButtonGridState clockSource;
	MultiControlPanel bank;
	TrackStripHolder actionBar;
	NumberLabel envSelector;
	public StepPanelControls arpPanel;
	DrawableStateControl[] channelStripsB;
	public StepPanelControls arpPanelB;
	PaddingButtonControls chorusBlock;
	KeyboardState filterBlockC;
	ButtonGridState clipView;
	CounterControl auxStartA, auxStartB;
	TruncatedLabelButton[] envelopeArrayC;
	MultiStateButton lfoBlockC;
	LabelledValueControl[] labelledControls;
	TogglePanel automationLane;
	PressableIconButton[] pitchVoices;
	public EffectPanel effectPanel;
	PressableLabelIconButton[] faders;
	ButtonGridState auxGrid;
	PaddingButtonGroup drumPanel;
	ValuePanel[] valuePanels;
	public SliderControl sliderControl;

	boolean dualMode;
	boolean latched;
	boolean armed2;
	public boolean enabled2;
	public int beatDivisor;
	boolean mutedFlag;
	public boolean stripMuteState;
	public boolean linkFadersOn;
	int currentIndex;

	int rowSpan			= 3;
	int colSpan			= 4;

	int voiceCountC		= 4;
	public boolean bound = false;
	boolean bypassFlag	= false;

	public int headerMode = 0;
	public int bankIndex = 0;
	public int currentStep2 = 0;

	boolean inverted = false;
	boolean cursorFlag = false;
	int noteNameMode = 0;
	public boolean offsetFlag = false;
	public int quality	= 4;
	public int channel	= 0;
	boolean bulkMode = false;

	/**
	 * In accent mode, the pads start out mapped to voices (mode 2). Otherwise they start out
	 * mapped to the first 12 layers.
	 */
	public int secondaryKeyboardMode = (ModulationPanel.enableAccent) ? 2 : 0;
	int displayMode = 2;

	boolean dirty = false;
	int bankOffset = 0;
	boolean bankSelected = false;
	boolean bankPending = false;
	int divisor = 1;
	boolean dirtyFlag2 = false;
	boolean armed = false;
	int octaveBase = 4;
	int baseOctave = 4;

	TickListener onValueChangeA = new FirstTickHandler(this);

	TickListener onValueChangeB = new SecondTickHandler(this);

	PeriodicThread pollThread = null;

	TickListener onValueChangeC = new ThirdTickHandler(this);

	PeriodicThread meterPoller = null;

	TickListener onValueChangeD = new FourthTickHandler(this);

	/**
	 * flagsC and flagsD hold two entries each and are passed to updateModRow and updateModRows
	 * alongside the extra modulators.
	 */
	boolean[] flagsC = new boolean[2];

	/**
	 * Pushes each extra modulator's level into its fader strip. A RuntimeException on any channel
	 * ends the loop silently, so strips after it keep their old level.
	 */
	public void refreshChannelLevels() {
		DrawableStateControl[] faderStrips = channelStripsB;

		if (faderStrips != null) {
			try {
				AudioSourceGroup harmony = this.getCurrentPattern();
				int channels = faderStrips.length;
				for (int ch=0; ch < channels; ch++) {
					updateModRow(faderStrips[ch], harmony.extraModulators[ch].level, flagsD[ch], false);
				}
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshChannelStates() {
		if (channelStripsB != null) {
			AudioSourceGroup harmony = this.getCurrentPattern();
			updateModRows(channelStripsB, harmony.extraModulators, flagsD, flagsC);
		}
	}

	// PADS
	StateButtonPanel[] controlGroups;

	public boolean[] flagsD = new boolean[2];

	/**
	 * Refreshes one pad. In mode 2, ch is a voice index and maps straight to pad ch. Otherwise ch
	 * is a layer index, and in mode 1 pads show layers 12 to 23, so layer ch sits on pad ch-12.
	 * For example, layer 15 maps to pad 3, and layer 5 maps to no pad.
	 */
	public void refreshPad(int ch) {
		if (controlGroups != null) {
			AudioSourceGroup harmony = currentHarmony;
			NoteGridPart voice;
			PatchedVoice patch;
			StateButtonPanel slot;
			int oi;

			// Pads exist only for 12 slots and for voices that exist, so any index outside 0..11
			// or at or beyond trackCount is ignored.
			if (secondaryKeyboardMode == 2) {
				if (ch >= 0 && ch < 12 && ch < trackCount) {
					slot = controlGroups[ch];
					voice = harmony.voices[ch];

					// While dirty is set, pads show the link flag in place of mute and solo. The
					// third state argument is true only in display mode 4.
					if (dirty) slot.setState(false, harmony.linkFlagsVoice[ch], false);
					else {
						slot.setState(voice.muted, voice.soloed, (displayMode == 4));
					}
					slot.setLabel(harmony.getVoiceLabel(voice));
				}
			}
			else {
				oi = (secondaryKeyboardMode == 1) ? ch-12 : ch;
				// The pad index oi must fall in 0..11, and the layer index ch must be below
				// defaultVoiceCount.
				if (oi >= 0 && oi < 12 && ch < defaultVoiceCount) {
					slot = controlGroups[oi];
					patch = harmony.layers[ch];

					if (dirty) slot.setState(false, harmony.linkFlagsLayer[ch], false);
					else {
						slot.setState(patch.muted, patch.soloed, (displayMode == 4));
					}
					slot.setLabel(harmony.getLayerLabel(patch));
				}
			}
		}
	}

	/**
	 * Rebuilds state and label for all 12 pads in the current keyboard mode. The mode 1 offset
	 * runs the other way here: pad ch shows layer ch+12.
	 */
	public void refreshPadsFull() {
		if (controlGroups != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;
				NoteGridPart voice;
				PatchedVoice patch;
				StateButtonPanel slot;
				int lm, oi;

				if (secondaryKeyboardMode == 2) {
					// Any failing pad aborts the rest through the shared catch, leaving later pads
					// stale.
					if (dirty) {
						for (int ch=0; ch < 12; ch++) {
							if (ch >= trackCount) continue;

							slot = controlGroups[ch];
							slot.setState(false, harmony.linkFlagsVoice[ch], false);
							slot.setLabel(harmony.getVoiceLabel(harmony.voices[ch]));
						}
					}
					else {
						for (int ch=0; ch < 12; ch++) {
							if (ch >= trackCount) continue;

							slot = controlGroups[ch];
							voice = harmony.voices[ch];
							slot.setState(voice.muted, voice.soloed, (displayMode == 4));
							slot.setLabel(harmony.getVoiceLabel(voice));
						}
					}
				}
				else if (dirty) {
					for (int ch=0; ch < 12; ch++) {
						// Pads whose layer would be at or beyond defaultVoiceCount are skipped and
						// keep whatever they showed before.
						oi = (secondaryKeyboardMode == 1) ? ch+12 : ch;
						if (oi >= defaultVoiceCount) continue;

						slot = controlGroups[ch];
						slot.setState(false, harmony.linkFlagsLayer[oi], false);
						slot.setLabel(harmony.getLayerLabel(harmony.layers[oi]));
					}
				}
				else {
					for (int ch=0; ch < 12; ch++) {
						lm = (secondaryKeyboardMode == 1) ? ch+12 : ch;
						if (lm >= defaultVoiceCount) continue;

						slot = controlGroups[ch];
						patch = harmony.layers[lm];
						slot.setState(patch.muted, patch.soloed, (displayMode == 4));
						slot.setLabel(harmony.getLayerLabel(patch));
					}
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Updates only the pad labels, using the same pad-to-voice or pad-to-layer mapping as
	 * refreshPadsFull.
	 */
	public void refreshPadLabels() {
		if (controlGroups != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;
				if (secondaryKeyboardMode == 2) {
					for (int ch=0; ch < 12; ch++) {
						if (ch >= trackCount) continue;

						controlGroups[ch].setLabel(harmony.getVoiceLabel(harmony.voices[ch]));
					}
				}
				else {
					for (int ch=0; ch < 12; ch++) {
						int lm = (secondaryKeyboardMode == 1) ? ch+12 : ch;
						if (lm >= defaultVoiceCount) continue;

						controlGroups[ch].setLabel(harmony.getLayerLabel(harmony.layers[lm]));
					}
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Updates only the pad colours, using the same mapping as refreshPadsFull.
	 */
	void refreshPadColors() {
		if (controlGroups != null) {
			try {
				if (secondaryKeyboardMode == 2) {
					for (int ch=0; ch < 12; ch++) {
						if (ch >= trackCount) continue;
						controlGroups[ch].setColor(currentHarmony.voices[ch].getColor());
					}
				}
				else {
					for (int ch=0; ch < 12; ch++) {
						int ct = (secondaryKeyboardMode == 1) ? ch+12 : ch;
						if (ct >= defaultVoiceCount) continue;
						controlGroups[ch].setColor(currentHarmony.layers[ct].getColor());
					}
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * After storing the note, an armed panel schedules pendingAction 100 ms later on the upper
	 * button's handler, so the refresh runs after this call returns. The step view is redrawn only
	 * when the edited track is the one shown.
	 */
	@Override
	public void setNoteAndVelocity(int track, byte i_note, byte i_velocity, boolean notify) {
		super.setNoteAndVelocity(track, i_note, i_velocity, notify);

		if (armed2 && this.pendingAction != null) {
			try { filterBlockB.upperButton.postDelayed(this.pendingAction, 100L); }
			catch (RuntimeException e) { }
		}

		if (track == currentTrack) {
			refreshStep(i_note, true, true);
		}
	}

	@Override
	public void setNoteValue(int track, byte i_note, boolean gated) {
		writeCombinedValue(track, i_note, false, gated);
	}

	/**
	 * s_gate forces the write even while bypassFlag is set. Without it, a bypassed panel drops the
	 * value and redraws no step.
	 */
	public void writeCombinedValue(int track, byte i_note, boolean s_gate, boolean gated) {
		if (s_gate || !bypassFlag) {
			super.setNoteValue(track, i_note, gated);

			if (track == currentTrack) refreshStep(i_note, false, true);
		}

		// The armed follow-up runs even when the write above was skipped.
		if (armed2 && this.pendingAction != null) {
			try {
				// In latched mode, no refresh is scheduled. The panel disarms itself as soon as
				// the current voice's engine reports no active hold. The cast assumes the engine
				// is an AudioSourceVoice, and a failing cast is swallowed.
				if (latched) {
					NoteGridPart voice = getCurrentVoice();
					if (!((AudioSourceVoice)voice.engine).isHoldActive()) {
						if (controls != null) {
							controls.setActive(false);

							// auto-disarm
							disableArming();
						}
					}
				}
				else filterBlockB.upperButton.postDelayed(this.pendingAction, 100L);
			}
			catch (RuntimeException e) { }
		}
	}

	void refreshModeView() {
		if (channelStripsB != null && arpPanelB != null) {
			try {
				AudioSourceGroup harmony = getCurrentPattern();
				switch (displayMode) {
					case 2: arpPanelB.showFirstMode(); break;
					case 3: arpPanelB.showSecondMode(); break;
					case 4: arpPanelB.showThirdMode(); break;
				}
				arpPanelB.setLinked(harmony.linked);
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * The secondary keyboard is bound first. Binding the primary one then sets activeControl,
	 * refreshes its state, and applies the bank flags.
	 */
	public void bindKeyboards(KeyboardState bldA, KeyboardState bldB) {
		bindSecondaryKeyboard(bldA);
		bindPrimaryKeyboard(bldB);
	}

	/**
	 * Wires every key, button, wheel and toggle of the primary keyboard. The first wheel spans
	 * 0..200 because refreshFirstWheel shows its value offset by 100. The other two wheels span
	 * 0..100.
	 */
	private void bindPrimaryKeyboard(KeyboardState bld) {
		KeyButtonState[] keys = bld.keys;
		KeyButtonState key;
		for (int index=0; index < keys.length; index++) {
			key = keys[index];
			key.button.setOnClickListener(new PrimaryKeyClickListener(this, index));
			key.button.setOnPressListener(new PrimaryKeyPressListener(this, index));
		}

		// buttons and wheels
		bld.upperButton.setOnClickListener(new PrimaryUpperClickListener(this, bld));
		bld.lowerButton.setOnClickListener(new PrimaryLowerClickListener(this, bld));
		VerticalWheel rb;
		rb = bld.firstWheel;
		rb.setMaxValue(200);
		rb.setOnValueChangeListener(new PrimaryFirstWheelListener(this, rb));
		rb = bld.secondWheel;
		rb.setMaxValue(100);
		rb.setOnValueChangeListener(new PrimarySecondWheelListener(this, rb));
		rb = bld.thirdWheel;
		rb.setMaxValue(100);
		rb.setOnValueChangeListener(new PrimaryThirdWheelListener(this, rb));
		bld.pressButton.setOnClickListener(new PrimaryPressButtonClickListener(this));
		bld.pressButton.setOnPressListener(new PrimaryPressButtonPressListener(this));
		bld.toggle.setOnCheckedChangeListener(new PrimaryToggleChangeListener(this, bld));
		bld.toggle.setOnClickListener(new PrimaryToggleClickListener(this));
		bld.menuButton.setOnClickListener(new PrimaryMenuClickListener(this, bld));

		bld.setCount(colSpan);
		bld.setPage(activeBank);

		// activeControl must be set before refreshKeyboardState, because refresh helpers read the
		// bound keyboards from fields.
		activeControl = bld;
		refreshKeyboardState(bld);

		setKeyboardFlags(bld, bankSelected, bankPending);
	}

	private void bindSecondaryKeyboard(KeyboardState bld) {
		KeyButtonState[] keys = bld.keys;
		KeyButtonState key;
		for (int index=0; index < keys.length; index++) {
			key = keys[index];
			key.button.setOnClickListener(new SecondaryKeyClickListener(this, index));
			key.button.setOnPressListener(new SecondaryKeyPressListener(this, index));
		}

		bld.upperButton.setOnClickListener(new SecondaryUpperClickListener(this, bld));
		bld.lowerButton.setOnClickListener(new SecondaryLowerClickListener(this, bld));

		bld.setCount(rowSpan);
		this.filterBlockC = bld;
	}

	/**
	 * The switch panel is stored before the refresh calls, because they return early while
	 * switchPanel is null.
	 */
	public void bindSwitchPanel(SwitchButtonState bsp, MultiStateButton multiControl) {
		multiControl.button.setOnLongClickListener(new MultiButtonLongClickListener(this));

		this.controlPanel = multiControl;
		bsp.mainButton.setOnClickListener(new SwitchMainClickListener(this));
		bsp.mainButton.setOnLongClickListener(new SwitchMainLongClickListener(this));
		bsp.altButton.setOnClickListener(new SwitchAltClickListener(this));
		bsp.altButton.setOnLongClickListener(new SwitchAltLongClickListener(this));

		this.switchPanel = bsp;

		refreshSwitchPanel();
		refreshSwitchPanelValue();
		bsp.setBypass(bypassFlag);
		refreshMultiButton();
	}

	/**
	 * Attaches track-slot listeners by position, so slot i always addresses voice i. The array is
	 * stored before refreshing, because refreshSlots and refreshSlotColors check the field.
	 */
	public void bindSlotRow(TruncatedLabelButton[] slotControls, Handler longPressHandler, Handler taskSelectA) {
		int i;
		TruncatedLabelButton tgb;

		for (i=0; i < slotControls.length; i++) {
			tgb = slotControls[i];

			tgb.button.setOnClickListener(new SlotClickListener(this, i, taskSelectA));
			tgb.button.setOnLongClickListener(new SlotLongClickListener(this, i, longPressHandler, taskSelectA));

			tgb.labelButton.setOnClickListener(new SlotLabelClickListener(this, tgb));
		}

		this.envelopeArrayA = slotControls;
		refreshSlots();
		refreshSlotColors();
	}

	/**
	 * Drops these view references, so the refresh methods that null-check them become no-ops until
	 * the views are bound again.
	 */
	public void releaseViews() {
		this.activeControl = null;
		this.filterBlockC = null;
		this.envelopeArrayA = null;
		this.controlPanel = null;
		this.switchPanel = null;
	}

	public void refreshSwitchPanel() {
		if (this.switchPanel != null) {
			try {
				SwitchButtonState panel = this.switchPanel;
				if (dualMode) {
					NoteGridPart voice = getCurrentVoice();
					byte value = getDualValue(3, voice);
					// -128 marks an unset value: the engine's own value is shown instead
					panel.setValueAndState(value == -128 ? (int)voice.engine.getValue(3) : (int)value, voice.engine.getOption(0)==1);
				}
				else {
					NoteGridPart voice = getCurrentVoice();
					panel.setValueAndState(voice.engine.getValue(3), voice.engine.getOption(0)==1);
				}
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshSwitchPanelValue() {
		if (this.switchPanel != null) {
			try {
				NoteGridPart voice = getCurrentVoice();
				AudioSource synEng = voice.engine;
				if (dualMode) {
					// Same unset-value fallback as in refreshSwitchPanel.
					byte value = getDualValue(3, voice);
					switchPanel.setValue(value == -128 ? (int)synEng.getValue(3) : (int)value);
				}
				else {
					switchPanel.setValue(synEng.getValue(3));
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Index must be within 0..11 and below trackCount. The third state flag marks the currently
	 * selected track.
	 */
	public void refreshSlot(int index) {
		if (envelopeArrayA != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;

				if (index >= 0 && index < 12 && index < trackCount) {
					TruncatedLabelButton slot = envelopeArrayA[index];
					NoteGridPart voice = harmony.voices[index];
					slot.setState(voice.muted, voice.soloed, (index == currentTrack));
					slot.setLabel(harmony.getVoiceLabel(voice));
				}
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshSlots() {
		if (envelopeArrayA != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;
				TruncatedLabelButton slot;
				NoteGridPart voice;
				for (int ch=0; ch < 12; ch++) {
					if (ch >= trackCount) continue;
					slot = envelopeArrayA[ch];
					voice = harmony.voices[ch];
					slot.setState(voice.muted, voice.soloed, (ch == currentTrack));
					slot.setLabel(harmony.getVoiceLabel(voice));
				}
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshSlotLabels() {
		if (envelopeArrayA != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;
				for (int ch=0; ch < 12; ch++) {
					if (ch >= trackCount) continue;
					this.envelopeArrayA[ch].setLabel(harmony.getVoiceLabel(harmony.voices[ch]));
				}
			}
			catch (RuntimeException e) { }
		}
	}

	void refreshSlotColors() {
		if (this.envelopeArrayA != null) {
			try {
				TruncatedLabelButton[] buttons = this.envelopeArrayA;
				NoteGridPart voice;
				for (int ch=0; ch < 12; ch++) {
					if (ch >= trackCount) continue;
					voice = currentHarmony.voices[ch];
					buttons[ch].setColor(voice.getColor());
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Bank indexes 0 and 1 also pass the pattern's linked flag. Any other bankIndex leaves the
	 * button unchanged.
	 */
	public void refreshMultiButton() {
		if (controlPanel != null) {
			try {
				switch (this.bankIndex) {
					case 0: controlPanel.showFirstMode(getCurrentPattern().linked); break;
					case 1: controlPanel.showSecondMode(getCurrentPattern().linked); break;
					case 2: controlPanel.showThirdMode(); break;
					case 3: controlPanel.showFourthMode(); break;
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Cycles pages 0, 1, 2 and then back to 0. For example, activeBank 2 gives 0.
	 */
	int nextPage() {
		int next = activeBank + 1;
		return next > 2 ? 0 : next;
	}

	/**
	 * The optional extra controls are wired only when extraToggle exists. The second button gets a
	 * long-click listener only if it already accepts long clicks.
	 */
	public void bindEqControls(EqControls eod, KeyboardState bld) {
		if (eod.extraToggle != null) {
			eod.extraToggle.setOnCheckedChangeListener(new EqExtraToggleChangeListener(this, eod));
			eod.extraToggle.setOnClickListener(new EqExtraToggleClickListener(this));
			eod.extraToggle.setOnLongClickListener(new EqExtraToggleLongClickListener(this));
			eod.extraFirstButton.setOnClickListener(new EqExtraFirstClickListener(this));
			eod.extraFirstButton.setOnLongClickListener(new EqExtraFirstLongClickListener(this));
			eod.extraSecondButton.setOnClickListener(new EqExtraSecondClickListener(this));
			eod.extraSecondButton.setOnLongClickListener(new EqExtraSecondLongClickListener(this));
		}

		eod.mainToggle.setOnCheckedChangeListener(new EqMainToggleChangeListener(this, eod));
		eod.mainToggle.setOnClickListener(new EqMainToggleClickListener(this));
		eod.mainToggle.setOnLongClickListener(new EqMainToggleLongClickListener(this));
		eod.firstButton.setOnClickListener(new EqFirstClickListener(this));
		eod.firstButton.setOnLongClickListener(new EqFirstLongClickListener(this));
		eod.secondButton.setOnClickListener(new EqSecondClickListener(this));
		if (eod.secondButton.isLongClickable()) {
			eod.secondButton.setOnLongClickListener(new EqSecondLongClickListener(this));
		}

		eod.setBypass(bypassFlag);
		eod.setBankSelected(bankSelected);
		eod.setBankPending(bankPending);
		eod.setDualMode(dualMode);

		eod.setSecondEnabled(enabled2);
		eod.setDualIndicator(dualMode);

		eod.setDivision(this.bankOffset, beatDivisor);

		// detailView must be set before refreshEqState, and pendingAction exists only after this
		// bind. Until then, setNoteAndVelocity and writeCombinedValue schedule nothing.
		this.detailView = eod;

		refreshEqState();

		this.pendingAction = new DelayedRefreshTask(this);

		KeyButtonState[] keys = bld.keys;
		KeyButtonState key;
		for (int index=0; index < keys.length; index++) {
			key = keys[index];
			key.button.setOnClickListener(new EqKeyboardKeyClickListener(this, index));
			key.button.setOnPressListener(new EqKeyboardKeyPressListener(this, index));
		}

		// buttons and wheels
		bld.upperButton.setOnClickListener(new EqKeyboardUpperClickListener(this));
		bld.lowerButton.setOnClickListener(new EqKeyboardLowerClickListener(this));
		VerticalWheel rb;
		rb = bld.firstWheel;
		rb.setMaxValue(200);
		rb.setOnValueChangeListener(new EqKeyboardFirstWheelListener(this, rb));
		rb = bld.secondWheel;
		rb.setMaxValue(100);
		rb.setOnValueChangeListener(new EqKeyboardSecondWheelListener(this, rb));
		rb = bld.thirdWheel;
		rb.setMaxValue(100);
		rb.setOnValueChangeListener(new EqKeyboardThirdWheelListener(this, rb));
		bld.pressButton.setOnClickListener(new EqKeyboardPressButtonClickListener(this));
		bld.pressButton.setOnPressListener(new EqKeyboardPressButtonPressListener(this));
		bld.toggle.setOnCheckedChangeListener(new EqKeyboardToggleChangeListener(this, bld));
		bld.toggle.setOnClickListener(new EqKeyboardToggleClickListener(this));
		bld.menuButton.setOnClickListener(new EqKeyboardMenuClickListener(this, bld));

		// The EQ keyboard uses voiceCountC for its key count, not rowSpan or colSpan.
		bld.setBound(bound);
		bld.setCount(voiceCountC);

		bld.setPage(activeBank);

		// Stored as filterBlockB, which is the keyboard whose handler runs pendingAction.
		filterBlockB = bld;

		refreshKeyboardState(bld);

		setKeyboardFlags(bld, bankSelected, bankPending);
	}

	/**
	 * The parameters shadow the fields of the same name, so the caller's values are applied to
	 * both bound keyboards, not the stored fields.
	 */
	void refreshPageLocks(boolean dualMode, boolean armed2) {
		KeyboardState binding;

		binding = this.filterBlockB;
		setKeyboardFlags(binding, dualMode, armed2);

		binding = this.activeControl;
		setKeyboardFlags(binding, dualMode, armed2);
	}

	/**
	 * enableArp goes to all three wheels, but bulk goes only to the second and third. A null
	 * binding is ignored, so unbound keyboards are safe to pass.
	 */
	void setKeyboardFlags(KeyboardState binding,
			boolean enableArp, boolean bulk) {

		if (binding != null) {
			binding.firstWheel.arpEnabled = enableArp;
			binding.secondWheel.arpEnabled = enableArp;
			binding.thirdWheel.arpEnabled = enableArp;
			binding.secondWheel.bulkEnabled = bulk;
			binding.thirdWheel.bulkEnabled = bulk;
		}
	}

	public void refreshLeftPanelState() {
		try {
			if (detailView != null) {
				detailView.setBypass(bypassFlag);
			}
			if (switchPanel != null) {
				switchPanel.setBypass(bypassFlag);
			}
		}
		catch (RuntimeException e) { }
	}

	public void refreshPageOutputs() {
		refreshFirstWheel(filterBlockB);
		refreshFirstWheel(activeControl);
	}

	/**
	 * A wheel value of 100 stands for an engine value of 0. For example, engine value -30 shows as
	 * 70, and 25 shows as 125.
	 */
	void refreshFirstWheel(KeyboardState bld) {
		if (bld != null) {
			try {
				NoteGridPart voice = getCurrentVoice();
				AudioSourceVoice synEng = (AudioSourceVoice)voice.engine;

				if (dualMode) {
					byte value = getDualValue(41, voice);
					// the wheel shows the value shifted by 100
					bld.firstWheel.setValue(100 + ((value == -128)
							? synEng.getValue(41) : value));
				}
				else bld.firstWheel.setValue(100 + synEng.getValue(41));
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshPageDecays() {
		refreshSecondWheel(filterBlockB);
		refreshSecondWheel(activeControl);
	}

	/**
	 * The second wheel shows parameter 60 unshifted, with the same unset-value fallback in dual
	 * mode.
	 */
	void refreshSecondWheel(KeyboardState bld) {
		if (bld != null) {
			try {
				NoteGridPart voice = getCurrentVoice();
				AudioSourceVoice synEng = (AudioSourceVoice)voice.engine;

				if (dualMode) {
					byte value = getDualValue(60, voice);
					bld.secondWheel.setValue((int)((value == -128) ? synEng.getValue(60) : value));
				}
				else bld.secondWheel.setValue(synEng.getValue(60));
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshPageLevels() {
		refreshThirdWheel(filterBlockB);
		refreshThirdWheel(activeControl);
	}

	/**
	 * Index 2 sets the third wheel directly. Indexes 0 and 1 turn their switch on only for the
	 * exact byte 100, so any other value shows as off. Other indexes do nothing, and synEng is
	 * unused.
	 */
	static void applyKeyValue(byte value, int index, KeyboardState binding, AudioSourceVoice synEng) {
		switch (index) {
			case 2: binding.thirdWheel.setValue((int)value); break;
			case 0: binding.setFirstOn(value == (byte)100); break;
			case 1: binding.setSecondOn(value == (byte)100); break;
		}
	}

	Runnable pendingAction = null;
}
