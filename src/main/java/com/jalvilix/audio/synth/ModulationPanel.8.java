package com.jalvilix.audio.synth;

import android.content.Context;
import android.widget.Toast;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.ByteAccessor;
import com.jalvilix.audio.ResourceIds;
import com.jalvilix.audio.effects.tone.ToneControl;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepGrid;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.ChannelStripHolder;
import com.jalvilix.audio.ui.panel.MeterStripHolder;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.PressableLabelIconButton;
import com.jalvilix.audio.ui.panel.SetInfoPanel;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.ToggleControl;
import com.jalvilix.audio.ui.panel.ValuePanel;
import com.jalvilix.midi.core.MidiParserListener;

public class ModulationPanel extends StepSequencer implements MidiParserListener {

	public int layoutMode2 = ModulationPanel.enableAccent ? 2 : 0;
	
	boolean bankSelected = false;
	boolean bankPending = false;

	boolean stripMuteState = false;

	MixerStripPanel[][] entryRows = new MixerStripPanel[2][];
	ToggleControl[] headers = new ToggleControl[2];
	
	boolean[][][] bypassFlags = null;
	public boolean[][][] enabledFlags = null;
	
	public boolean followPatch;
	public SetInfoPanel callback;
	
	ValuePanel[] valueRows;
	PressableLabelIconButton[] faders;
	TogglePanel togglePanel;

    static final ModeCodeTable[] bandUnits = {
		new ModeCodeTable(0),
		new ModeCodeTable(1),
		new ModeCodeTable(2),
	};
	
	ChannelStripHolder[][] bandRows = new ChannelStripHolder[3][];
	MeterStripHolder[] bandHeaders = new MeterStripHolder[3];
	
	boolean dualMode;
	
	int currentIndex;

	/**
	 * Refreshes the two slider values of one row from the current harmony; layoutMode2 2 shows
	 * parts, otherwise voices. Out-of-range indexes are ignored and runtime failures are
	 * swallowed.
	 */
	public void refreshKnobs(int index) {
    	if (valueRows != null) {
			try {
				byte b;
				int code;
				// a byte of -128 from readParamByte means the stored value is used
				if (layoutMode2 == 2) {
        			if ((index >= 0) && (index < 12) && (index < trackCount)) {
    					ValuePanel row = valueRows[index];
    			        if (dualMode) {
    			        	NoteGridPart trackVoice = currentHarmony.parts[index];
    	                	// stripMuteState swaps which byte drives the primary and which the
    	                	// secondary value of the slider.
    	                	if (stripMuteState) {
    	                		b = readParamByte(2, trackVoice);
    	    					// When readParamByte returns -128, the value falls back to the
    	    					// voice's stored byte 2; any other value overrides it.
    	    					code = (b == -128) ? trackVoice.bytes.get(2) : b;
    	                        // Byte 2 is shown offset by 100 and byte 1 doubled; e.g. a stored
    	                        // -20 shows as 80, a stored 30 shows as 60.
    	                        row.slider.setValue((code + 100));
    	                		b = readParamByte(1, trackVoice);
    	    					code = (b == -128) ? trackVoice.bytes.get(1) : b;
    	        		        row.slider.setSecondaryValue((code * 2));
    	                	}
    	                	else {
    	                		b = readParamByte(1, trackVoice);
    	    					code = (b == -128) ? trackVoice.bytes.get(1) : b;
    	                        row.slider.setValue((code * 2));
    	                		b = readParamByte(2, trackVoice);
    	    					code = (b == -128) ? trackVoice.bytes.get(2) : b;
    	        		        row.slider.setSecondaryValue((code + 100));
    	                	}
    			        }
    			        else {
    		        		NoteGridPart trackVoice = currentHarmony.parts[index];
    	                	if (stripMuteState) {
    	                        row.slider.setValue((trackVoice.bytes.get(2) + 100));
    	        		        row.slider.setSecondaryValue((trackVoice.bytes.get(1) * 2));
    	                	} 
    	                	else {
    	                        row.slider.setValue((trackVoice.bytes.get(1) * 2));
    	        		        row.slider.setSecondaryValue((trackVoice.bytes.get(2) + 100));
    	                	} 
    			        }
    				}
        		} 
        		else {
                	// In layout mode 1 the twelve rows show voices 12 to 23, so the voice index is
                	// shifted down by 12 to pick the row; e.g. voice 14 lands on row 2.
                	int rowIndex = (layoutMode2 == 1) ? index - 12 : index;
        			// The row index must fit the twelve rows, and the unshifted index must be an
        			// existing voice, since it is used directly on currentHarmony.voices.
        			if ((rowIndex >= 0) && (rowIndex < 12) && (index < defaultVoiceCount)) {
    					ValuePanel row = valueRows[rowIndex];
    			        if (dualMode) {
    			        	PatchedVoice patchVoice = currentHarmony.voices[index];
    	                	if (stripMuteState) {
    	                		b = readParamByte(2, patchVoice);
    	    					code = (b == -128) ? patchVoice.bytes.get(2) : b;
    	                        row.slider.setValue((code + 100));
    	                		b = readParamByte(27, patchVoice);
    	    					code = (b == -128) ? patchVoice.bytes.get(27) : b;
    	        		        row.slider.setSecondaryValue((code * 2));
    	                	}
    	                	else {
    	                		b = readParamByte(27, patchVoice);
    	    					code = (b == -128) ? patchVoice.bytes.get(27) : b;
    	                        row.slider.setValue((code * 2));
    	                		b = readParamByte(2, patchVoice);
    	    					code = (b == -128) ? patchVoice.bytes.get(2) : b;
    	        		        row.slider.setSecondaryValue((code + 100));
    	                	}
    			        }
    			        else {
    		        		PatchedVoice patchVoice = currentHarmony.voices[index];
    	                	if (stripMuteState) {
    	                        row.slider.setValue((patchVoice.bytes.get(2) + 100));
    	        		        row.slider.setSecondaryValue((patchVoice.bytes.get(27) * 2));
    	                	} 
    	                	else {
    	                        row.slider.setValue((patchVoice.bytes.get(27) * 2));
    	        		        row.slider.setSecondaryValue((patchVoice.bytes.get(2) + 100));
    	                	} 
    			        }
    				}
        		} 
			} catch (RuntimeException e) {	}
    	}
	}

	/**
	 * Rewrites the label text of all twelve rows; rows past the part or voice count keep their old
	 * text.
	 */
	void refreshValues2() {
    	if (valueRows != null) {
			try {
				if (layoutMode2 == 2) {
	        		for (int i = 0; i < 12; i++) {
						ValuePanel row = valueRows[i];
	    				if (i < trackCount) {
	    		        	NoteGridPart trackVoice = currentHarmony.parts[i];
	    	                row.setValueText(trackVoice.getLabel());
	    				} 
	        		} 
        		} 
        		else {
        			for (int i = 0; i < 12; i++) {
    					ValuePanel row = valueRows[i];
    			       	// Mirror of the shift in refreshKnobs: row i shows voice i + 12 in layout
    			       	// mode 1, e.g. row 0 shows voice 12.
    			       	int rowIndex = (layoutMode2 == 1) ? i + 12 : i;
    			        if (rowIndex < defaultVoiceCount) {
    		        		PatchedVoice patchVoice = currentHarmony.voices[rowIndex];
    			        	row.setValueText(patchVoice.getLabel());
    					}
        			}
        		} 
			} catch (RuntimeException e) { }
    	}
	}

	/**
	 * Wires every control of the given rows to listeners carrying rowType, the header's selected
	 * index and the row index, then fills the rows from the current pattern. rowType 0 means
	 * voices, 1 means parts.
	 */
	public void bindRows(ToggleControl header, MixerStripPanel[] rows, final int rowType) {

        // The flag arrays are sized once from the voice and part counts on first bind and reused
        // by later binds.
        if (bypassFlags == null) {
	        boolean[][][] flags = new boolean[2][][];
	        flags[0] = new boolean[defaultVoiceCount][2];
	        flags[1] = new boolean[trackCount][2];
	        bypassFlags = flags;
        }
        if (enabledFlags == null) {
	        boolean[][][] flags = new boolean[2][][];
	        flags[0] = new boolean[defaultVoiceCount][2];
	        flags[1] = new boolean[trackCount][2];
	        enabledFlags = flags;
        }
        
		final int selectedRow = header.selectedIndex;
        header.toggleButton.setOnCheckedChangeListener(new GroupCheckedListener(this, header));
        header.toggleButton.setOnClickListener(new SwitchClickListener(this, rowType, selectedRow));
        headers[rowType] = header;
        
        int count = rows.length;
        for (int i = 0; i < count; i++) {
            final MixerStripPanel row = rows[i];
            final int rowIndex = i;
            // The source voice is taken once here, so the listeners keep the voice that was
            // current at bind time.
            LayeredVoice trackVoice = getRowSource(selectedRow, rowType);
            row.toggleButton.setOnCheckedChangeListener(new ItemCheckedListener(this, row));
            row.toggleButton.setOnClickListener(new MatrixClickListener(this, rowType, selectedRow, rowIndex, row));
            XyPad leftPad = row.xyPad;
            leftPad.setRange(100, 100);
            leftPad.setListener(new XyPadListener4(this, rowType, selectedRow,  rowIndex,trackVoice, leftPad));
            VerticalSeekBar sliderA = row.leftSlider;
            sliderA.setMax(100);
            sliderA.setListener(new SeekBarMatrixListener(this, rowType, selectedRow, rowIndex, trackVoice, sliderA));
            row.leftLabel.setOnClickListener(new XyPadValueClickListener(this, sliderA, rowType, selectedRow, rowIndex, trackVoice));
            row.leftLabel.setOnLongClickListener(new XyPadValueLongClickListener(this, sliderA,  rowType, selectedRow, rowIndex,  trackVoice));
            VerticalSeekBar sliderB = row.rightSlider;
            sliderB.setMax(100);
            sliderB.setListener(new ParamSeekListener(this, rowType, selectedRow, rowIndex, trackVoice, sliderB));
            row.rightLabel.setOnClickListener(new ValueTextClickListener(this, sliderB, rowType, selectedRow, rowIndex, trackVoice));
            row.rightLabel.setOnLongClickListener(new ResetLongClickListener4(this, sliderB, rowType, selectedRow, rowIndex, trackVoice));
            row.loopButton.setOnCheckedChangeListener(new LoopCheckedListener(this, row));
            row.loopButton.setOnClickListener(new ToggleOneClickListener(this, trackVoice, rowIndex, rowType, selectedRow));
            row.muteButton.setOnCheckedChangeListener(new MuteCheckedListener(this, row));
            row.muteButton.setOnClickListener(new ToggleTwoClickListener(this, trackVoice, rowIndex, rowType, selectedRow));
            row.soloButton.setOnCheckedChangeListener(new SoloCheckedListener(this, row));
            row.soloButton.setOnClickListener(new ToggleThreeClickListener(this, trackVoice, rowIndex, rowType, selectedRow));
            row.lockButton.setOnClickListener(new TriggerClickListener(this, trackVoice, rowIndex, rowType, selectedRow, row));
            row.lockButton.setOnLongClickListener(new InvertLongClickListener2(this, trackVoice, rowIndex, rowType, selectedRow,  row));
			row.modeButton.setOnClickListener(new ResetPresetClickListener
													( this, rowType, selectedRow, rowIndex, 
															row, trackVoice, sliderA, sliderB, leftPad));
			row.rightButton.setOnClickListener(new SetPresetClickListener
											( this, rowType, selectedRow, rowIndex, 
													row, trackVoice, sliderA, sliderB, leftPad));
			row.trackButton.setOnCheckedChangeListener(new TrackCheckedListener(this, row));
            row.trackButton.setOnClickListener(new ToggleFourClickListener(this, trackVoice, rowIndex, rowType, selectedRow));
			// Both flag arrays are indexed as [rowType][selected voice or part][row], so
			// selectedRow and rows.length must fit the sizes allocated above.
			row.setModeIndex((enabledFlags[rowType][selectedRow][rowIndex]) ? 1 : 0);
			row.setToggleChecked(bypassFlags[rowType][selectedRow][rowIndex]);
			row.setSecondaryChecked(bypassFlags[rowType][selectedRow][rowIndex]);
        }
        
        // Rows are stored before the refresh calls, since those read entryRows and do nothing
        // while it is null.
        entryRows[rowType] = rows;
        
        refreshRowValues(rowType);
        refreshGroupValues(rowType);
        refreshHeader(selectedRow, rowType);
        setRowFlags(bankSelected, bankPending, rowType);
	}
	
	/**
	 * Dropping the references makes later refreshes of this type skip it until bindRows runs
	 * again.
	 */
	public void unbindRows(int type) {
		entryRows[type] = null;
		headers[type] = null;
	}

	/**
	 * Pushes the fine-drag and snap-on-press settings to every slider and pad of the bound rows of
	 * one type.
	 */
	void setRowFlags(boolean on, boolean hold, int index) {
    	if (entryRows[index] != null) {
			try {
				for (MixerStripPanel row: entryRows[index]) {
					row.leftSlider.fineDrag = on;
					row.rightSlider.fineDrag = on;
					row.xyPad.dragMode = on;
					row.leftSlider.snapOnPress = hold;
					row.rightSlider.snapOnPress = hold;
					row.xyPad.holdPosition = hold;
				}			
			}
			catch (RuntimeException e) { }
    	}
	}
	
	/**
	 * Type 0 returns a voice and type 1 a part of the current pattern; any other type returns
	 * null.
	 */
	public LayeredVoice getRowSource(int index, int type) {
    	switch (type) {
		case 0:
			return getCurrentPattern().voices[index];
		case 1:
			return getCurrentPattern().parts[index];
		default:
			return null;
		}
	}
	
	void refreshAll(boolean refreshRows) {
		refreshGroupValues(0);
		refreshGroupValues(1);
		if (refreshRows) {
			refreshRowValues(0);
			refreshRowValues(1);
			
			// An index of -1 makes refreshHeader update the header whatever voice or part it
			// shows.
			refreshHeader(-1, 0);
			refreshHeader(-1, 1);
	    }
	}

	public void refreshRowValues(int type) {
    	MixerStripPanel[] rows = entryRows[type];
    	if (rows != null) {
			try {
	    		int count = rows.length;
	            for (int i = 0; i < count; i++) {
	            	MixerStripPanel panel2 = rows[i];
	            	int index = panel2.selectedIndex;
	       			LayeredVoice trackVoice = getRowSource(index, type);
        			// Row i reads layer i of the voice its panel shows, so the voice needs at
        			// least as many layers as there are rows.
        			updateModRow(panel2, trackVoice.layers[i].sustainHeld, enabledFlags[type][index][i], false);
	    		} 
			} catch (RuntimeException e) { }
    	}
	}
	
	public void refreshGroupValues(int type) {
    	MixerStripPanel[] rows = entryRows[type];
    	if (rows != null) {
	        // All rows of a group show the same voice, so the first row's selected index stands
	        // for the group; an empty rows array would throw here, outside any catch.
	        int index = rows[0].selectedIndex;
			LayeredVoice trackVoice = getRowSource(index, type);
   			updateModRows(rows, trackVoice.layers, enabledFlags[type][index], bypassFlags[type][index]);
	    }
	}

	void refreshHeader(int index, int type) {
		ToggleControl panel2 = headers[type];
		if (panel2 != null) {
			try {
				// Only refreshes when the header shows the changed voice or part, or when -1 asks
				// for an update in any case.
				if ((index == -1) || (panel2.selectedIndex == index)) {
	       			LayeredVoice trackVoice = getRowSource(panel2.selectedIndex, type);
	       			panel2.setOn(trackVoice.damped);
				}
			}
			catch (RuntimeException e) { }
		}
	}
	
	void clearHeader(int type) {
		ToggleControl panel2 = headers[type];
		if (panel2 != null) {
			try {
				panel2.setOn(false);
			}
			catch (RuntimeException e) { }
		}
	}
	
    /**
     * Type 2 is the master grid, which is not a LayeredVoice; callers cast only for types 0 and 1.
     */
    StepGrid getSource(int index, int type) {
        switch (type) {
		case 0:
			return getCurrentPattern().voices[index];
		case 1:
			return getCurrentPattern().parts[index];
		case 2:
			return getCurrentPattern().masterGrid;
		default:
			return null;
		}
	}
    
	ByteAccessor getSourceSettings(int index, int type) {
        switch (type) {
		case 0:
			return getCurrentPattern().voices[index].bytes;
		case 1:
			return getCurrentPattern().parts[index].bytes;
		case 2:
			return getCurrentPattern().masterGrid.settings;
		default:
			return null;
		}
	}
    
	ToneControl getSourceRouting(int index, int type) {
        switch (type) {
		case 0:
			return getCurrentPattern().voices[index].bytes.tone;
		case 1:
			return getCurrentPattern().parts[index].bytes.tone;
		case 2:
			return getCurrentPattern().masterGrid.settings.routing;
		default:
			return null;
		}
	}

	/**
	 * Wires one band group: three strips plus a header. rowType picks the code table and the
	 * source (0 voice, 1 part, 2 master).
	 */
	public void bindBands(ChannelStripHolder[] rows, MeterStripHolder header, final int rowType) {

		final int trackIndex = header.sendIndex;
		final ModeCodeTable settings = bandUnits[rowType];
        int count = rows.length;
        for (int i = 0; i < count; i++) {
            final ChannelStripHolder row = rows[i];
            final int rowIndex = i;
            row.muteToggle.setOnCheckedChangeListener(new BandCheckedListener(this, row));
            row.muteToggle.setOnClickListener(new SwitchClickListener2(this, rowIndex, settings, trackIndex, rowType));
            // The middle strip has no solo button listener; it has no effect slot in refreshBand
            // either.
            if (rowIndex != 1) {
            	row.soloButton.setOnClickListener(new FlipClickListener(this, rowIndex, settings, trackIndex, rowType));
            }
            VerticalSeekBar sliderA = row.volumeFader;
            sliderA.setMax(100);
            sliderA.setListener(new ModeParamSeekListener(this, rowIndex, settings, trackIndex, rowType, sliderA));
            row.nameLabel.setOnClickListener(new ModeTextClickListener(this, sliderA, trackIndex, rowType, rowIndex));
            row.nameLabel.setOnLongClickListener(new ModeTextLongClickListener(this,  rowIndex, sliderA, rowType, trackIndex));
            VerticalSeekBar sliderB = row.sendFader;
            // Send and header level faders span 0 to 200 because their values are stored offset by
            // 100; e.g. a stored -40 shows as 60.
            sliderB.setMax(200);
            sliderB.setListener(new ModeOffsetSeekListener(this, rowIndex, settings, trackIndex, rowType, sliderB));
            row.panLabel.setOnClickListener(new ParamTextClick(this, sliderB, trackIndex, rowType, rowIndex));
            row.panLabel.setOnLongClickListener(new ParamTextLongClick(this, sliderB, rowType, trackIndex, rowIndex));
            VerticalSeekBar sliderC = row.panFader;
            sliderC.setMax(100);
            sliderC.setListener(new ParamTextSeekChange(this, rowIndex, settings, trackIndex, rowType, sliderC));
            row.volumeLabel.setOnClickListener(new ParamEnumClick(this, sliderC, trackIndex, rowType, rowIndex));
            row.volumeLabel.setOnLongClickListener(new ParamEnumLongClick(this, sliderC, rowType, trackIndex, rowIndex));
        }
        // The master group has no damped state, so its header mute toggle stays unwired.
        if (rowType != 2) {
        	header.muteToggle.setOnCheckedChangeListener(new SettingsCheckChange(this, header));
        	header.muteToggle.setOnClickListener(new ToggleStepClick(this, rowType, trackIndex));
        }
        VerticalSeekBar sliderA = header.levelFader;
        sliderA.setMax(200);
        sliderA.setListener(new ValueSeekChange(this, settings, trackIndex, rowType, sliderA));
        header.nameLabel.setOnClickListener(new ValueClick(this, sliderA, trackIndex, rowType));
        header.nameLabel.setOnLongClickListener(new ValueLongClick(this, sliderA, rowType, trackIndex));
        header.soloToggle.setOnCheckedChangeListener(new SettingsCheckChangeAlt(this, header));
        header.soloToggle.setOnClickListener(new ChannelCheckClick(this, trackIndex, rowType, settings));
        
        // keep reference to layer header
        bandHeaders[rowType] = header;
        
        // Stored after the listeners and before refreshBand, which does nothing while bandRows is
        // null.
        bandRows[rowType] = rows;
        
        setBandFlags(bankSelected, bankPending, rowType);
        refreshBand(true, rowType);
	}

	public void unbindBands(int type) {
		bandRows[type] = null;
		bandHeaders[type] = null;
	}

	void setBandFlags(boolean on, boolean hold, int index) {
    	if (bandRows[index] != null) {
			try {
				for (ChannelStripHolder row: bandRows[index]) {
					row.volumeFader.fineDrag = on;
					row.panFader.fineDrag = on;
					row.sendFader.fineDrag = on;
					row.volumeFader.snapOnPress = hold;
					row.panFader.snapOnPress = hold;
					row.sendFader.snapOnPress = hold;
				}
				// The header is updated after the strips; if it is unbound, the exception is
				// swallowed once the strip flags are set.
				bandHeaders[index].levelFader.fineDrag = on;
				bandHeaders[index].levelFader.snapOnPress = hold;
			}
			catch (RuntimeException e) { }
    	}
	}

	void refreshBandHeader(int index, int type) {
		MeterStripHolder panel2 = bandHeaders[type];
		// The master group has no mute state, so its header is never updated here or in
		// clearBandHeader.
		if ((panel2 != null) && (type != 2)) {
			try {
				if (panel2.sendIndex == index) {
					LayeredVoice layer = (LayeredVoice)getSource(index, type);
		       		panel2.setMuted(layer.damped);
				}
			}
			catch (RuntimeException e) { }
		}
	}

	void clearBandHeader(int type) {
		MeterStripHolder panel2 = bandHeaders[type];
		if ((panel2 != null) && (type != 2)) {
				try {
 					panel2.setMuted(false);
				}
				catch (RuntimeException e) { }
		}
	}

	public void refreshAllBands(boolean refreshRows) {
		int i = 0;
		refreshBand(refreshRows, i++);
		refreshBand(refreshRows, i++);
		refreshBand(refreshRows, i++);
	}

	/**
	 * Fills one band group from the bound header's source. With refreshRows, lock, effect mode,
	 * solo and mute states are also updated, and the header level is reset to centre when routing
	 * is off.
	 */
	public void refreshBand(boolean refreshRows, int groupIndex) {
    	ChannelStripHolder[] panels2 = bandRows[groupIndex];
    	if (panels2 != null) {
			try {
				MeterStripHolder header = bandHeaders[groupIndex];
				int index2 = header.sendIndex;
				StepGrid trackVoice = getSource(index2, groupIndex);
				ByteAccessor trackSettings = getSourceSettings(index2, groupIndex);
				ToneControl trackRoute = getSourceRouting(index2, groupIndex);

				final ModeCodeTable settings = bandUnits[groupIndex];
						
		        if (dualMode) {
			        for (int i = 0; i < panels2.length; i++) {
			            ChannelStripHolder panel = panels2[i];
			            int paramA;
						int paramB;
						int paramC;
						// Each of the three strips reads its own three codes from the group's
						// table; strips past the third get -1.
						switch (i) {
						case 0:
							paramA = settings.codeA;
							paramB = settings.codeB;
							paramC = settings.codeC;
							break;
						case 1:
							paramA = settings.codeD;
							paramB = settings.codeE;
							paramC = settings.codeF;
							break;
						case 2:
							paramA = settings.codeG;
							paramB = settings.codeH;
							paramC = settings.codeI;
							break;
						default:
							paramA = -1;
							paramB = -1;
							paramC = -1;
							break;
						}
						// a byte of -128 from readParamByte means the stored value is used
						byte volume = readParamByte(paramA, trackVoice);
						if (volume == -128) {
							volume = trackSettings.get(paramA);
						}
             			// The volume byte is set without offset, unlike the send value below.
             			panel.volumeFader.setValue(volume);
						int send = readParamByte(paramC, trackVoice);
						if (send == -128) {
							send = trackSettings.get(paramC);
						}
						// Send values are stored as signed bytes and shown offset by 100 on the 0
						// to 200 fader.
						send += 100;
             			panel.sendFader.setValue(send);
			            if (i != 1) {
			            	int fxIndex = -1;
							switch (i) {
							case 0:
								fxIndex = settings.codeN;
								break;
							case 2:
								fxIndex = settings.codeO;
								break;
							default:
								break;
							}
							panel.setEffectEnabled(trackSettings.getFlag(fxIndex) == 1);
			            }
						byte pan = readParamByte(paramB, trackVoice);
						if (pan == -128) {
							pan = trackSettings.get(paramB);
						}
             			panel.panFader.setValue(pan);
			        }
	                // The header level is only read while routing is active; otherwise it is left
	                // as is unless refreshRows asks for the centre reset.
	                if (trackRoute.active) {
			        	if (refreshRows) {
	                    	header.setSendActive(true);
			        	}
						int level = readParamByte(settings.codeJ, trackVoice);
						if (level == -128) {
							level = trackSettings.get(settings.codeJ);
						}
						level += 100;
						header.levelFader.setValue(level);
                    } 
	                else if (refreshRows) {
			        	header.setSendActive(false);
	                	// center position
			        	header.levelFader.setValue((header.levelFader.getMax() / 2));
	                }
		        }
		        else {
			        for (int i = 0; i < panels2.length; i++) {
			            ChannelStripHolder panel = panels2[i];
			            int paramA = -1;
						int paramB = -1;
						int paramC = -1;
						switch (i) {
						case 0:
							paramA = settings.codeA;
							paramB = settings.codeB;
							paramC = settings.codeC;
							break;
						case 1:
							paramA = settings.codeD;
							paramB = settings.codeE;
							paramC = settings.codeF;
							break;
						case 2:
							paramA = settings.codeG;
							paramB = settings.codeH;
							paramC = settings.codeI;
							break;
						default:
							break;
						}
		                panel.volumeFader.setValue(trackSettings.get(paramA));
		                panel.sendFader.setValue((trackSettings.get(paramC) + 100));
			            if (i != 1) {
			            	int fxIndex = -1;
							switch (i) {
							case 0:
								fxIndex = settings.codeN;
								break;
							case 2:
								fxIndex = settings.codeO;
								break;
							default:
								break;
							}
				            panel.setEffectEnabled(trackSettings.getFlag(fxIndex) == 1);
			            }
		                panel.panFader.setValue(trackSettings.get(paramB));
			        }
	                if (trackRoute.active) {
			        	if (refreshRows) {
	                    	header.setSendActive(true);
			        	}
			            header.levelFader.setValue((trackSettings.get(settings.codeJ) + 100));
                    } 
	                else if (refreshRows) {
			        	header.setSendActive(false);
	                	// center position
			        	header.levelFader.setValue((header.levelFader.getMax() / 2));
	                }
		        }
		        if (refreshRows) {
			        for (int i = 0; i < panels2.length; i++) {
			            ChannelStripHolder panel = panels2[i];
						int lockIndex;
						int fxIndex;
						switch (i) {
						case 0:
							lockIndex = settings.codeK;
							fxIndex = settings.codeN;
							break;
						case 1:
							lockIndex = settings.codeL;
							fxIndex = -1;
							break;
						case 2:
							lockIndex = settings.codeM;
							fxIndex = settings.codeO;
							break;
						default:
							lockIndex = -1;
							fxIndex = -1;
							break;
						}
					    panel.setLocked(trackSettings.getFlag(lockIndex) == 1);
				        if (i != 1) {
							panel.setEffectMode(trackSettings.getFlag(fxIndex));
				        }
					}
			        header.setSoloed(trackSettings.getFlag(settings.codeP) == 1);
			        if (groupIndex != 2) {
					    header.setMuted(((LayeredVoice)trackVoice).damped);
			        }
		        }
			} catch (RuntimeException e) { }
    	}
	}

	/**
	 * Pages wrap by one page count: with 4 pages, -1 becomes 3 and 4 becomes 0. Values further out
	 * are not folded again.
	 */
	public void selectPage(int page, boolean force, boolean notify) {
		// wrap around the page count
		if (page < 0) {
			page += pages.count;
		}
		else if (page > pages.count - 1) {
			page -= pages.count;
		}
		int previous = currentIndex;
		currentIndex = page;
		// Views and callback are updated only on a real change unless force is set; onPageSelected
		// also needs notify and followPatch.
		if ((previous != currentIndex) || force) {
			if (notify && followPatch) {
				onPageSelected(page);
			}
			updatePageViews();
			updatePageInfo();
			if (callback != null) {
				callback.setPage(page, pages.count);
			}
		}
	}

	public void showLimitToast(Context context) {
		Toast.makeText(context, context.getResources().getString(ResourceIds.limitInfo, Integer.valueOf(limitValue)), 1).show();
	}

	@Override
	protected void updateRunState(boolean value, boolean force) {
		// The running state is sampled before the super call so the callback hears only real
		// changes.
		boolean wasRunning = this.running;
		super.updateRunState(value, force);
		if (this.running != wasRunning) {
			SetInfoPanel panel = this.callback;
			if (panel != null) {
				panel.setRunning(this.running);
			}
		}
	}

	@Override
	protected void updateChainMode(boolean value, boolean force) {
		// The callback and page views are refreshed only when the chain mode actually changed and
		// a callback is set.
		boolean previous = chainMode;
		super.updateChainMode(value, force);
		if (chainMode != previous) {
			SetInfoPanel panel = this.callback;
			if (panel != null) {
				// Leaving chain mode clears both selection marks before the new mode is shown.
				if (!chainMode) {
					panel.setFirstSelected(false);
					panel.setSecondSelected(false);
				}
				panel.setChainMode(chainMode);
				panel.setChainControls(chainMode);
				panel.setChainPosition(chainPosition, pages.count);
				updatePageViews();
				updatePageInfo();
				updatePageState();
			}
		}
	}
}
