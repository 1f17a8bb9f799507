package com.jalvilix.audio.synth;

import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.synth.ui.ArrangeView;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.synth.ui.InfoPanel;
import com.jalvilix.audio.synth.ui.KnobView;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.synth.ui.SliderView;
import com.jalvilix.audio.synth.ui.StripLayout;
import com.jalvilix.audio.synth.ui.StripView;
import com.jalvilix.audio.ui.panel.TrackStripHolder;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

/**
 * Keeps the parameter controls in sync with the current voice's AudioSourceVoice; every refresh
 * method returns early while no control panel is attached.
 */
public class ModulationPanel extends StepSequencer
		implements com.jalvilix.midi.core.MidiParserListener {
	public ParameterPanel controls;
	public EqControls detailView;
	StripLayout stripLayout;
	StripView[] stripViews;
	KnobView[] knobViews;
	SliderView[] sliderViews;
	public InfoPanel infoPanel;
	ArrangeView arrangeView;
	KnobView[] extraKnobViews;
	TrackStripHolder actionBar;
	boolean dualMode;

	protected boolean lockedA;
	protected boolean lockedB;

	/**
	 * -1 means nothing is selected; it is used directly as an index into slotPools, so a -1 there
	 * throws and the enclosing catch swallows it.
	 */
	public int selectedIndex = -1;
	public int modeIndex = 0;
	/**
	 * Starts at 3, the first layer value the switches in updateControls map to real parameter
	 * indices.
	 */
	public int layerIndex = 3;
	public int itemIndex = 0;
	public int editMode = 0;

	/**
	 * Panel A is active when param 26 is 5 with param 27 set to 1, or when param 33 is 0 or 1; in
	 * every other case it is made inactive.
	 */
	void updateHeadState() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		var part = this.getCurrentVoice();
		// The cast assumes the current voice's source is an AudioSourceVoice; any other source
		// type throws ClassCastException, which this method does not catch.
		var source = (AudioSourceVoice) part.source;
		byte mode = source.getParam(26);
		boolean sync = source.getParam(27) == 1;
		byte srcType = source.getParam(33);
		if ((mode == 5 && sync) || (srcType == 1) || (srcType == 0)) {
			ctrl.oscPanelA.setActive(true);
			return;
		}
		ctrl.oscPanelA.setActive(false);
	}

	/**
	 * Unlike the head check, panel B depends only on params 29 and 30, with no source-type
	 * condition.
	 */
	void updateTailState() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		var part = this.getCurrentVoice();
		var source = (AudioSourceVoice) part.source;
		byte mode = source.getParam(29);
		boolean sync = source.getParam(30) == 1;
		if ((mode == 5) && sync) {
			ctrl.oscPanelB.setActive(true);
			return;
		}
		ctrl.oscPanelB.setActive(false);
	}

	/**
	 * Any RuntimeException while reading the voice is dropped, so the label keeps its previous
	 * text.
	 */
	void pushToControls() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		try {
			var part = this.getCurrentVoice();
			ctrl.setLabelText(part.displayName());
		} catch (RuntimeException e) {
		}
	}

	public void updateLevelDisplay() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		try {
			var part = this.getCurrentVoice();
			// Back navigation is offered only while the sequencer is not at its last step; forward
			// navigation only when the selected pool holds at least one item.
			var goBack = !this.isAtLastStep();
			var goFwd = part.slotPools[this.selectedIndex].itemCount > 0;
			ctrl.lfoSelector.setNavigation(this.editMode, goBack, goFwd);
		} catch (RuntimeException e) {
		}
	}

	public void updateItemDisplay() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		try {
			var part = this.getCurrentVoice();
			var idx = this.itemIndex;
			PatternTrack pt = null;
			// With no selection the track stays null, so showTrack must accept null. The array
			// cast and the itemIndex lookup can throw, and the catch then leaves the display
			// unchanged.
			if (this.hasSelection()) pt = ((PatternTrack[]) part.slotPools[this.selectedIndex].items)[idx];
			ctrl.lfoSelector.showTrack(pt, idx);
		} catch (RuntimeException e) {
		}
	}

	/**
	 * Shorthand for a full refresh, which also redraws the group panels, oscillator panels and
	 * selectors.
	 */
	public void refreshControls() {
		this.updateControls(true);
	}

	/**
	 * With full false only the knobs and sliders are refreshed. With true the group, oscillator,
	 * envelope and selector panels and the label are refreshed as well. Any RuntimeException ends
	 * the update early, leaving controls after the failing one stale.
	 */
	public void updateControls(boolean full) {
		var ctrl = this.controls;
		if (ctrl == null) return;
		try {
			var part = this.getCurrentVoice();
			var source = (AudioSourceVoice) part.source;
			int moduleBase, fxSlot;
			// Each mode uses a neighbouring pair of parameter indices: mode 0 gives 4 and 5, mode
			// 1 gives 6 and 7, mode 2 gives 8 and 9. Any other mode yields -1, and the reads that
			// follow are then expected to fail and stop the update.
			switch (this.modeIndex) {
				case 0 -> {
					fxSlot = 5;
					moduleBase = 4;
				}
				case 1 -> {
					fxSlot = 7;
					moduleBase = 6;
				}
				case 2 -> {
					fxSlot = 9;
					moduleBase = 8;
				}
				default -> {
					fxSlot = -1;
					moduleBase = -1;
				}
			}
			int depthIdx, levelIdx, envId;
			// Layers 3 and 4 use consecutive triples 10 to 12 and 13 to 15, while layer 5 jumps to
			// 38 to 40. Any other layer yields -1.
			switch (this.layerIndex) {
				case 3 -> {
					levelIdx = 11;
					envId = 10;
					depthIdx = 12;
				}
				case 4 -> {
					levelIdx = 14;
					envId = 13;
					depthIdx = 15;
				}
				case 5 -> {
					levelIdx = 39;
					envId = 38;
					depthIdx = 40;
				}
				default -> {
					depthIdx = -1;
					levelIdx = -1;
					envId = -1;
				}
			}
			// In dual mode each value comes from the part first and falls back to the source, so
			// the two branches must list the same parameters in the same order to show the same
			// layout.
			if (this.dualMode) {
				// -128 marks a missing recorded value; the stored parameter is used instead
				byte ovrMin = this.readPartByte(60, part);
				if (ovrMin == -128) ovrMin = source.getParamByte(60);
				byte ovrMax = this.readPartByte(61, part);
				if (ovrMax == -128) ovrMax = source.getParamByte(61);
				byte p1 = this.readPartByte(moduleBase, part);
				if (p1 == -128) p1 = source.getParamByte(moduleBase);
				ctrl.primaryKnobA.setValues(p1, source.adjustParam(moduleBase, p1, ovrMin, ovrMax));
				byte p2 = this.readPartByte(fxSlot, part);
				if (p2 == -128) p2 = source.getParamByte(fxSlot);
				ctrl.primaryKnobB.setValues(p2, source.adjustParam(fxSlot, p2, ovrMin, ovrMax));
				byte p3 = this.readPartByte(envId, part);
				if (p3 == -128) p3 = source.getParamByte(envId);
				ctrl.secondaryKnobA.setValues(p3, source.adjustParam(envId, p3, ovrMin, ovrMax));
				byte controlPitch = this.readPartByte(levelIdx, part);
				if (controlPitch == -128) controlPitch = source.getParamByte(levelIdx);
				ctrl.secondaryKnobB.setValues(controlPitch, source.adjustParam(levelIdx, controlPitch, ovrMin, ovrMax));
				byte trackPitch = this.readPartByte(depthIdx, part);
				if (trackPitch == -128) trackPitch = source.getParamByte(depthIdx);
				ctrl.secondaryKnobC.setValues(trackPitch, source.adjustParam(depthIdx, trackPitch, ovrMin, ovrMax));
				byte value26 = this.readPartByte(26, part);
				if (value26 == -128) value26 = source.getParamByte(26);
				ctrl.param26Control.setValues(value26, source.adjustParam(26, value26, ovrMin, ovrMax));
				byte value27 = this.readPartByte(27, part);
				if (value27 == -128) value27 = source.getParamByte(27);
				ctrl.lfoDepthSlider.setValues(value27, source.adjustParam(27, value27, ovrMin, ovrMax));
				byte value28 = this.readPartByte(28, part);
				if (value28 == -128) value28 = source.getParamByte(28);
				// Params 28 and 29 are stored signed and shown shifted up by 63, so a stored -63
				// displays as 0 and 0 displays as 63.
				ctrl.param28Control.setValues(value28 + 63, source.adjustParam(28, value28, ovrMin, ovrMax) + 63);
				byte value29 = this.readPartByte(29, part);
				if (value29 == -128) value29 = source.getParamByte(29);
				ctrl.param29Control.setValues(value29 + 63, source.adjustParam(29, value29, ovrMin, ovrMax) + 63);
				byte duration = this.readPartByte(31, part);
				if (duration == -128) duration = source.getParamByte(31);
				ctrl.param31Control.setValues(duration, source.adjustParam(31, duration, ovrMin, ovrMax));
				byte p4 = this.readPartByte(30, part);
				if (p4 == -128) p4 = source.getParamByte(30);
				// Param 30 is shifted up by 100 for display, so a stored -100 displays as 0.
				ctrl.param30Control.setValues(p4 + 100, source.adjustParam(30, p4, ovrMin, ovrMax) + 100);
				// When lockedA is set, params 33 and 32 feed one combined control in that order;
				// otherwise each has its own control. Whichever controls are skipped keep their
				// old values.
				if (this.lockedA) {
					byte p5 = this.readPartByte(32, part);
					if (p5 == -128) p5 = source.getParamByte(32);
					byte p6 = this.readPartByte(33, part);
					if (p6 == -128) p6 = source.getParamByte(33);
					ctrl.param33And32Control.setValues(p6, p5, source.adjustParam(33, p6, ovrMin, ovrMax), source.adjustParam(32, p5, ovrMin, ovrMax));
				} else {
					byte p5 = this.readPartByte(32, part);
					if (p5 == -128) p5 = source.getParamByte(32);
					ctrl.param32Control.setValues(p5, source.adjustParam(32, p5, ovrMin, ovrMax));
					byte p6 = this.readPartByte(33, part);
					if (p6 == -128) p6 = source.getParamByte(33);
					ctrl.param33Control.setValues(p6, source.adjustParam(33, p6, ovrMin, ovrMax));
				}
				byte preGain = this.readPartByte(21, part);
				if (preGain == -128) preGain = source.getParamByte(21);
				ctrl.param21Control.setValues(preGain, source.adjustParam(21, preGain, ovrMin, ovrMax));
				byte value22 = this.readPartByte(22, part);
				if (value22 == -128) value22 = source.getParamByte(22);
				ctrl.param22Control.setValues(value22, source.adjustParam(22, value22, ovrMin, ovrMax));
				byte value23 = this.readPartByte(23, part);
				if (value23 == -128) value23 = source.getParamByte(23);
				ctrl.param23Control.setValues(value23, source.adjustParam(23, value23, ovrMin, ovrMax));
				byte value24 = this.readPartByte(24, part);
				if (value24 == -128) value24 = source.getParamByte(24);
				ctrl.param24Control.setValues(value24, source.adjustParam(24, value24, ovrMin, ovrMax));
				byte value25 = this.readPartByte(25, part);
				if (value25 == -128) value25 = source.getParamByte(25);
				ctrl.param25Control.setValues(value25, source.adjustParam(25, value25, ovrMin, ovrMax));
				// Same rule as lockedA, for params 59 and 58.
				if (this.lockedB) {
					byte value58 = this.readPartByte(58, part);
					if (value58 == -128) value58 = source.getParamByte(58);
					byte value59 = this.readPartByte(59, part);
					if (value59 == -128) value59 = source.getParamByte(59);
					ctrl.param59And58Control.setValues(value59, value58, source.adjustParam(59, value59, ovrMin, ovrMax), source.adjustParam(58, value58, ovrMin, ovrMax));
				} else {
					byte value58 = this.readPartByte(58, part);
					if (value58 == -128) value58 = source.getParamByte(58);
					ctrl.param58Control.setValues(value58, source.adjustParam(58, value58, ovrMin, ovrMax));
					byte value59 = this.readPartByte(59, part);
					if (value59 == -128) value59 = source.getParamByte(59);
					ctrl.param59Control.setValues(value59, source.adjustParam(59, value59, ovrMin, ovrMax));
				}
				byte value53 = this.readPartByte(53, part);
				if (value53 == -128) value53 = source.getParamByte(53);
				ctrl.param53Control.setValues(value53, source.adjustParam(53, value53, ovrMin, ovrMax));
				byte value54 = this.readPartByte(54, part);
				if (value54 == -128) value54 = source.getParamByte(54);
				ctrl.param54Control.setValues(value54, source.adjustParam(54, value54, ovrMin, ovrMax));
				byte value55 = this.readPartByte(55, part);
				if (value55 == -128) value55 = source.getParamByte(55);
				ctrl.param55Control.setValues(value55, source.adjustParam(55, value55, ovrMin, ovrMax));
				byte value56 = this.readPartByte(56, part);
				if (value56 == -128) value56 = source.getParamByte(56);
				ctrl.param56Control.setValues(value56, source.adjustParam(56, value56, ovrMin, ovrMax));
				byte value57 = this.readPartByte(57, part);
				if (value57 == -128) value57 = source.getParamByte(57);
				ctrl.param57Control.setValues(value57, source.adjustParam(57, value57, ovrMin, ovrMax));
				byte value16 = this.readPartByte(16, part);
				if (value16 == -128) value16 = source.getParamByte(16);
				ctrl.param16Control.setValues(value16, source.adjustParam(16, value16, ovrMin, ovrMax));
				byte value17 = this.readPartByte(17, part);
				if (value17 == -128) value17 = source.getParamByte(17);
				ctrl.param17Control.setValues(value17, source.adjustParam(17, value17, ovrMin, ovrMax));
				byte value18 = this.readPartByte(18, part);
				if (value18 == -128) value18 = source.getParamByte(18);
				ctrl.param18Control.setValues(value18, source.adjustParam(18, value18, ovrMin, ovrMax));
				byte value19 = this.readPartByte(19, part);
				if (value19 == -128) value19 = source.getParamByte(19);
				ctrl.param19Control.setValues(value19, source.adjustParam(19, value19, ovrMin, ovrMax));
				byte value20 = this.readPartByte(20, part);
				if (value20 == -128) value20 = source.getParamByte(20);
				ctrl.param20Control.setValues(value20, source.adjustParam(20, value20, ovrMin, ovrMax));
				byte value34 = this.readPartByte(34, part);
				if (value34 == -128) value34 = source.getParamByte(34);
				ctrl.param34Control.setValues(value34, source.adjustParam(34, value34, ovrMin, ovrMax));
				byte value35 = this.readPartByte(35, part);
				if (value35 == -128) value35 = source.getParamByte(35);
				ctrl.param35Control.setValues(value35, source.adjustParam(35, value35, ovrMin, ovrMax));
				byte value52 = this.readPartByte(52, part);
				if (value52 == -128) value52 = source.getParamByte(52);
				ctrl.param52Control.setValues(value52, source.adjustParam(52, value52, ovrMin, ovrMax));
				byte value0 = this.readPartByte(0, part);
				if (value0 == -128) value0 = source.getParamByte(0);
				ctrl.param0Control.setValues(value0, source.adjustParam(0, value0, ovrMin, ovrMax));
				byte value36 = this.readPartByte(36, part);
				if (value36 == -128) value36 = source.getParamByte(36);
				ctrl.param36Control.setValues(value36, source.adjustParam(36, value36, ovrMin, ovrMax));
				byte value37 = this.readPartByte(37, part);
				if (value37 == -128) value37 = source.getParamByte(37);
				ctrl.param37Control.setValues(value37, source.adjustParam(37, value37, ovrMin, ovrMax));
				byte value3 = this.readPartByte(3, part);
				// detailView is used without a null check. If it is null the exception is caught,
				// but only after every control above has already been updated.
				this.detailView.setValue(value3 == -128 ? source.getParamByte(3) : value3);
			} else {
				// Outside dual mode only stored source parameters are read; no part values are
				// used.
				byte ovrMin = source.getParamByte(60);
				byte ovrMax = source.getParamByte(61);
				byte p1 = source.getParamByte(moduleBase);
				ctrl.primaryKnobA.setValues(p1, source.adjustParam(moduleBase, p1, ovrMin, ovrMax));
				byte p2 = source.getParamByte(fxSlot);
				ctrl.primaryKnobB.setValues(p2, source.adjustParam(fxSlot, p2, ovrMin, ovrMax));
				byte p3 = source.getParamByte(envId);
				ctrl.secondaryKnobA.setValues(p3, source.adjustParam(envId, p3, ovrMin, ovrMax));
				byte controlPitch = source.getParamByte(levelIdx);
				ctrl.secondaryKnobB.setValues(controlPitch, source.adjustParam(levelIdx, controlPitch, ovrMin, ovrMax));
				byte trackPitch = source.getParamByte(depthIdx);
				ctrl.secondaryKnobC.setValues(trackPitch, source.adjustParam(depthIdx, trackPitch, ovrMin, ovrMax));
				byte value26 = source.getParamByte(26);
				ctrl.param26Control.setValues(value26, source.adjustParam(26, value26, ovrMin, ovrMax));
				byte value27 = source.getParamByte(27);
				ctrl.lfoDepthSlider.setValues(value27, source.adjustParam(27, value27, ovrMin, ovrMax));
				byte value28 = source.getParamByte(28);
				ctrl.param28Control.setValues(value28 + 63, source.adjustParam(28, value28, ovrMin, ovrMax) + 63);
				byte value29 = source.getParamByte(29);
				ctrl.param29Control.setValues(value29 + 63, source.adjustParam(29, value29, ovrMin, ovrMax) + 63);
				byte duration = source.getParamByte(31);
				ctrl.param31Control.setValues(duration, source.adjustParam(31, duration, ovrMin, ovrMax));
				byte p4 = source.getParamByte(30);
				ctrl.param30Control.setValues(p4 + 100, source.adjustParam(30, p4, ovrMin, ovrMax) + 100);
				if (this.lockedA) {
					byte p5 = source.getParamByte(32);
					byte p6 = source.getParamByte(33);
					ctrl.param33And32Control.setValues(p6, p5, source.adjustParam(33, p6, ovrMin, ovrMax), source.adjustParam(32, p5, ovrMin, ovrMax));
				} else {
					byte p5 = source.getParamByte(32);
					ctrl.param32Control.setValues(p5, source.adjustParam(32, p5, ovrMin, ovrMax));
					byte p6 = source.getParamByte(33);
					ctrl.param33Control.setValues(p6, source.adjustParam(33, p6, ovrMin, ovrMax));
				}
				byte preGain = source.getParamByte(21);
				ctrl.param21Control.setValues(preGain, source.adjustParam(21, preGain, ovrMin, ovrMax));
				byte value22 = source.getParamByte(22);
				ctrl.param22Control.setValues(value22, source.adjustParam(22, value22, ovrMin, ovrMax));
				byte value23 = source.getParamByte(23);
				ctrl.param23Control.setValues(value23, source.adjustParam(23, value23, ovrMin, ovrMax));
				byte value24 = source.getParamByte(24);
				ctrl.param24Control.setValues(value24, source.adjustParam(24, value24, ovrMin, ovrMax));
				byte value25 = source.getParamByte(25);
				ctrl.param25Control.setValues(value25, source.adjustParam(25, value25, ovrMin, ovrMax));
				if (this.lockedB) {
					byte value58 = source.getParamByte(58);
					byte value59 = source.getParamByte(59);
					ctrl.param59And58Control.setValues(value59, value58, source.adjustParam(59, value59, ovrMin, ovrMax), source.adjustParam(58, value58, ovrMin, ovrMax));
				} else {
					byte value58 = source.getParamByte(58);
					ctrl.param58Control.setValues(value58, source.adjustParam(58, value58, ovrMin, ovrMax));
					byte value59 = source.getParamByte(59);
					ctrl.param59Control.setValues(value59, source.adjustParam(59, value59, ovrMin, ovrMax));
				}
				byte value53 = source.getParamByte(53);
				ctrl.param53Control.setValues(value53, source.adjustParam(53, value53, ovrMin, ovrMax));
				byte value54 = source.getParamByte(54);
				ctrl.param54Control.setValues(value54, source.adjustParam(54, value54, ovrMin, ovrMax));
				byte value55 = source.getParamByte(55);
				ctrl.param55Control.setValues(value55, source.adjustParam(55, value55, ovrMin, ovrMax));
				byte value56 = source.getParamByte(56);
				ctrl.param56Control.setValues(value56, source.adjustParam(56, value56, ovrMin, ovrMax));
				byte value57 = source.getParamByte(57);
				ctrl.param57Control.setValues(value57, source.adjustParam(57, value57, ovrMin, ovrMax));
				byte value16 = source.getParamByte(16);
				ctrl.param16Control.setValues(value16, source.adjustParam(16, value16, ovrMin, ovrMax));
				byte value17 = source.getParamByte(17);
				ctrl.param17Control.setValues(value17, source.adjustParam(17, value17, ovrMin, ovrMax));
				byte value18 = source.getParamByte(18);
				ctrl.param18Control.setValues(value18, source.adjustParam(18, value18, ovrMin, ovrMax));
				byte value19 = source.getParamByte(19);
				ctrl.param19Control.setValues(value19, source.adjustParam(19, value19, ovrMin, ovrMax));
				byte value20 = source.getParamByte(20);
				ctrl.param20Control.setValues(value20, source.adjustParam(20, value20, ovrMin, ovrMax));
				byte value34 = source.getParamByte(34);
				ctrl.param34Control.setValues(value34, source.adjustParam(34, value34, ovrMin, ovrMax));
				byte value35 = source.getParamByte(35);
				ctrl.param35Control.setValues(value35, source.adjustParam(35, value35, ovrMin, ovrMax));
				byte value52 = source.getParamByte(52);
				ctrl.param52Control.setValues(value52, source.adjustParam(52, value52, ovrMin, ovrMax));
				byte value0 = source.getParamByte(0);
				ctrl.param0Control.setValues(value0, source.adjustParam(0, value0, ovrMin, ovrMax));
				byte value36 = source.getParamByte(36);
				ctrl.param36Control.setValues(value36, source.adjustParam(36, value36, ovrMin, ovrMax));
				byte value37 = source.getParamByte(37);
				ctrl.param37Control.setValues(value37, source.adjustParam(37, value37, ovrMin, ovrMax));
				this.detailView.setValue(source.getParamByte(3));
			}
			if (full) {
				int amountIdx, enabledIdx, lengthIdx, invertIdx, shapeIdx;
				// The group indices are five consecutive values per mode: 1 to 5, 6 to 10, 11 to
				// 15. The enabled index is the last of each run, so mode 1 reads its enabled flag
				// from param 10.
				switch (this.modeIndex) {
					case 0 -> {
						amountIdx = 1;
						enabledIdx = 5;
						lengthIdx = 3;
						invertIdx = 2;
						shapeIdx = 4;
					}
					case 1 -> {
						amountIdx = 6;
						enabledIdx = 10;
						lengthIdx = 8;
						invertIdx = 7;
						shapeIdx = 9;
					}
					case 2 -> {
						amountIdx = 11;
						enabledIdx = 15;
						lengthIdx = 13;
						invertIdx = 12;
						shapeIdx = 14;
					}
					default -> {
						enabledIdx = -1;
						shapeIdx = -1;
						invertIdx = -1;
						lengthIdx = -1;
						amountIdx = -1;
					}
				}
				ctrl.primaryGroupPanel.setAmount(source.getParam(amountIdx));
				ctrl.primaryGroupPanel.setEnabled(source.getParam(enabledIdx) == 1);
				ctrl.primaryGroupPanel.setLength(source.getParam(lengthIdx));
				ctrl.primaryGroupPanel.setInverted(source.getParam(invertIdx) == 1);
				ctrl.primaryGroupPanel.setShape(source.getParam(shapeIdx));
				int groupEnabledIdx, groupAmountIdx, groupDepthIdx, groupShapeIdx;
				// Layers 3 and 4 use 16 to 19 and 20 to 23, while layer 5 jumps to 46 to 49.
				switch (this.layerIndex) {
					case 3 -> {
						groupShapeIdx = 16;
						groupDepthIdx = 17;
						groupEnabledIdx = 18;
						groupAmountIdx = 19;
					}
					case 4 -> {
						groupShapeIdx = 20;
						groupDepthIdx = 21;
						groupEnabledIdx = 22;
						groupAmountIdx = 23;
					}
					case 5 -> {
						groupShapeIdx = 46;
						groupDepthIdx = 47;
						groupEnabledIdx = 48;
						groupAmountIdx = 49;
					}
					default -> {
						groupEnabledIdx = -1;
						groupAmountIdx = -1;
						groupDepthIdx = -1;
						groupShapeIdx = -1;
					}
				}
				ctrl.secondaryGroupPanel.setShape(source.getParam(groupShapeIdx));
				ctrl.secondaryGroupPanel.setDepth(source.getParam(groupDepthIdx));
				ctrl.secondaryGroupPanel.setEnabled(source.getParam(groupEnabledIdx) == 1);
				ctrl.secondaryGroupPanel.setAmount(source.getParam(groupAmountIdx));
				// a set override flag forces mode 10 without sync
				if (source.getParam(63) == 1) {
					ctrl.oscPanelA.setMode(10);
					ctrl.oscPanelA.setSynced(false);
				} else {
					ctrl.oscPanelA.setMode(source.getParam(26));
					ctrl.oscPanelA.setSynced(source.getParam(27) == 1);
				}
				ctrl.oscPanelA.setAmount(source.getParam(28));
				this.updateHeadState();
				// Same override rule for panel B, driven by param 64. Its activity is still
				// decided from params 29 and 30.
				if (source.getParam(64) == 1) {
					ctrl.oscPanelB.setMode(10);
					ctrl.oscPanelB.setSynced(false);
				} else {
					ctrl.oscPanelB.setMode(source.getParam(29));
					ctrl.oscPanelB.setSynced(source.getParam(30) == 1);
				}
				ctrl.oscPanelB.setAmount(source.getParam(31));
				this.updateTailState();
				ctrl.oscPanelB.setShape(source.getParam(32));
				ctrl.envelopeView.setMode(source.getParam(33));
				ctrl.envelopeView.setEnabled(source.getParam(34) == 1);
				ctrl.envelopeView.setAmount(source.getParam(43));
				ctrl.rangeSelector2.setSynced(source.getParam(44) == 1);
				ctrl.rangeSelector2.setMode(source.getParam(35));
				ctrl.filterSelector2.setMode(source.getParam(25));
				ctrl.filterSelector2.setEnabled(source.getParam(45) == 1);
				ctrl.rangeSelector.setSynced(source.getParam(59) == 1);
				// Here params 60 and 61 are read as a flag and a mode, while the knob section
				// above reads the same indices as adjustParam bounds; changing either use affects
				// both.
				ctrl.rangeSelector.setInverted(source.getParam(60) == 1);
				ctrl.rangeSelector.setMode(source.getParam(58));
				ctrl.filterSelector.setMode(source.getParam(61));
				ctrl.filterSelector.setEnabled(source.getParam(62) == 1);
				ctrl.shapeSelector.setMode(source.getParam(24));
				ctrl.setEnabled(source.getParam(36) == 1);
				ctrl.setMode(source.getParam(57));
				ctrl.setActive(source.getParam(50) == 1);
				ctrl.setAmount(source.getParam(38));
				ctrl.setSynced(source.getParam(37) == 1);
				ctrl.waveSelector.setEnabled(source.getParam(39) == 1);
				ctrl.waveSelector.setMode(source.getParam(40));
				ctrl.waveSelector.setAmount(source.getParam(41));
				ctrl.waveSelector.setActive(source.getParam(42) == 1);
				ctrl.setLabelText(part.displayName());
			}
		} catch (RuntimeException e) {
		}
	}

}
