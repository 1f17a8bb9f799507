package com.jalvilix.audio.synth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ResourceIds;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.ui.panel.CounterControl;
import com.jalvilix.audio.ui.panel.DrawableStatePanel;
import com.jalvilix.audio.ui.panel.KnobPanel;
import com.jalvilix.audio.ui.panel.LabelledSectionPanel;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.PressableIconButton;

public class MixerScreen extends com.jalvilix.audio.engine2.StepSequencer implements com.jalvilix.midi.core.MidiParserListener
{
	void setAllFlags(boolean zeroEnabled, boolean scrollingActive)
	{
		if(controls!=null)
		{
			try
			{
				controls.bandSlider.fineDrag=zeroEnabled;

				controls.shapeSlider.fineDrag=zeroEnabled;
				controls.phaseSlider.fineDrag=zeroEnabled;

				controls.decaySlider.fineDrag=zeroEnabled;
				controls.attackSlider.fineDrag=zeroEnabled;

				controls.lfoRateSlider.fineDrag=zeroEnabled;
				controls.lfoDepthSlider.fineDrag=zeroEnabled;

				controls.scrollSliderA.wheelFine=zeroEnabled;
				controls.scrollSliderB.wheelFine=zeroEnabled;

				controls.modSlider.fineDrag=zeroEnabled;
				controls.scrollSliderC.wheelFine=zeroEnabled;

				controls.voiceSlider1.fineDrag=zeroEnabled;
				controls.voiceSlider2.fineDrag=zeroEnabled;
				controls.voiceSlider3.fineDrag=zeroEnabled;
				controls.voiceSlider4.fineDrag=zeroEnabled;
				controls.voiceSlider5.fineDrag=zeroEnabled;
				controls.voiceSlider6.fineDrag=zeroEnabled;

				controls.levelSlider.fineDrag=zeroEnabled;
				controls.panKnob.fineDrag=zeroEnabled;

				controls.filterSlider.fineDrag=zeroEnabled;
				controls.gainSlider.fineDrag=zeroEnabled;

				controls.resonanceSlider.fineDrag=zeroEnabled;
				controls.cutoffSlider.fineDrag=zeroEnabled;

				controls.sustainSlider.fineDrag=zeroEnabled;
				controls.releaseSlider.fineDrag=zeroEnabled;

				controls.delaySlider.fineDrag=zeroEnabled;
				controls.holdSlider.fineDrag=zeroEnabled;
				controls.rateSlider.fineDrag=zeroEnabled;
				controls.depthSlider.fineDrag=zeroEnabled;
				controls.feedbackSlider.fineDrag=zeroEnabled;
				controls.spreadSlider.fineDrag=zeroEnabled;
				controls.widthSlider.fineDrag=zeroEnabled;

				controls.tuneSlider.fineDrag=zeroEnabled;
				controls.driveSlider.fineDrag=zeroEnabled;
				controls.ampSlider.fineDrag=zeroEnabled;

				controls.xyPad2.fineFlag=zeroEnabled;
				controls.xyPad.fineFlag=zeroEnabled;

				controls.bandSlider.snapOnPress=scrollingActive;

				controls.shapeSlider.snapOnPress=scrollingActive;
				controls.phaseSlider.snapOnPress=scrollingActive;

				controls.decaySlider.snapOnPress=scrollingActive;
				controls.attackSlider.snapOnPress=scrollingActive;

				controls.lfoRateSlider.snapOnPress=scrollingActive;
				controls.lfoDepthSlider.snapOnPress=scrollingActive;

				controls.scrollSliderA.wheelDirect=scrollingActive;
				controls.scrollSliderB.wheelDirect=scrollingActive;

				controls.modSlider.snapOnPress=scrollingActive;
				controls.scrollSliderC.wheelDirect=scrollingActive;

				controls.voiceSlider1.snapOnPress=scrollingActive;
				controls.voiceSlider2.snapOnPress=scrollingActive;
				controls.voiceSlider3.snapOnPress=scrollingActive;
				controls.voiceSlider4.snapOnPress=scrollingActive;
				controls.voiceSlider5.snapOnPress=scrollingActive;
				controls.voiceSlider6.snapOnPress=scrollingActive;

				controls.levelSlider.snapOnPress=scrollingActive;
				controls.panKnob.snapOnPress=scrollingActive;

				controls.filterSlider.snapOnPress=scrollingActive;
				controls.gainSlider.snapOnPress=scrollingActive;

				controls.resonanceSlider.snapOnPress=scrollingActive;
				controls.cutoffSlider.snapOnPress=scrollingActive;

				controls.sustainSlider.snapOnPress=scrollingActive;
				controls.releaseSlider.snapOnPress=scrollingActive;

				controls.delaySlider.snapOnPress=scrollingActive;
				controls.holdSlider.snapOnPress=scrollingActive;
				controls.rateSlider.snapOnPress=scrollingActive;
				controls.depthSlider.snapOnPress=scrollingActive;
				controls.feedbackSlider.snapOnPress=scrollingActive;
				controls.spreadSlider.snapOnPress=scrollingActive;
				controls.widthSlider.snapOnPress=scrollingActive;

				controls.tuneSlider.snapOnPress=scrollingActive;
				controls.driveSlider.snapOnPress=scrollingActive;
				controls.ampSlider.snapOnPress=scrollingActive;

				controls.xyPad2.snapFlag=scrollingActive;
				controls.xyPad.snapFlag=scrollingActive;
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	static final int[] routeIndices = {0,1,2,3};

	public void releaseHold()
	{
		if(armed)
			currentHarmony.startLayer(currentVoice);

		armed = false;

		if(arpBlock!=null)
		{
			arpBlock.setMarked(armed);
			arpBlock.setLatched(armed);
		}
	}

	public void updateGateState()
	{
		if(arpBlock!=null)
		{
			try
			{
				final KnobPanel ctr = arpBlock;
				if(dualMode)
				{
					final PatchedVoice pt = getCurrentTrack();

					// -128 marks an unset override: fall back to the source value
					int newVal = readByteParam(9,pt);
					if(newVal==-128)
						newVal = pt.source.readValue(9);

					ctr.setValueAndFlag(newVal,pt.source.readFlag(1)==1);
				}
				else
				{
					final PatchedVoice pt = getCurrentTrack();

					ctr.setValueAndFlag(
						pt.source.readValue(9),
						pt.source.readFlag(1)==1);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public void updateSliders()
	{
		if(arpBlock!=null)
		{
			try
			{
				final PatchedVoice pt = getCurrentTrack();
				final com.jalvilix.audio.arpeggio.AudioSource dr = pt.source;

				if(dualMode)
				{
					int upVal = readByteParam(27,pt);
					int lowVal = readByteParam(2,pt);

					VerticalSeekBar seer = arpBlock.valueSlider;

					if(holdFlag)
					{
						int lVal = lowVal==-128 ? dr.readValue(2) : lowVal;
						seer.setStartValue(lVal+100);

						int uVal = upVal==-128 ? dr.readValue(27) : upVal;
						seer.setEndValue(uVal*2);
					}
					else
					{
						int uVal = upVal==-128 ? dr.readValue(27) : upVal;
						seer.setStartValue(uVal*2);

						int lVal = lowVal==-128 ? dr.readValue(2) : lowVal;
						seer.setEndValue(lVal+100);
					}

					int newVal = readByteParam(9,pt);
					arpBlock.setValue(newVal==-128 ? dr.readValue(9) : newVal);
				}
				else
				{
					VerticalSeekBar seer = arpBlock.valueSlider;

					if(holdFlag)
					{
						seer.setStartValue(dr.readValue(2)+100);
						seer.setEndValue(dr.readValue(27)*2);
					}
					else
					{
						seer.setStartValue(dr.readValue(27)*2);
						seer.setEndValue(dr.readValue(2)+100);
					}

					arpBlock.setValue(dr.readValue(9));
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void setMainSliderFlags(boolean zeroEnabled, boolean scrollingActive)
	{
		if(arpBlock!=null)
		{
			try
			{
				arpBlock.valueSlider.fineDrag = zeroEnabled;
				arpBlock.valueSlider.snapOnPress = scrollingActive;
			}
			catch(RuntimeException ex)
			{
			}
		}
	}
	static public int activeBank = 0;

	public int keyMode = 0;
	public void updateKey(int i)
	{
		PressableIconButton[] keybs = this.keyButtons;

		try
		{
			if(keybs!=null)
			{
				final AudioSourceGroup group = this.currentHarmony;
				int ji = layoutMode==1 ? i-12 : i;

				if(ji>=0)
					if(ji<12)
						if(i<defaultVoiceCount)
						{
							PressableIconButton but = keyButtons[ji];
							PatchedVoice vc = group.layers[i];

							boolean working = vc.active;
							boolean latching = vc.sustainHeld;
							boolean prog = (i== currentVoice);
							but.setFlags(working,latching,prog,keyMode==4 || keyMode==5);
							but.setCheckedFlag(group.isPlayable(vc));
						}
			}
		}
		catch(RuntimeException ex)
		{
		}
	}

	public void refreshKeys()
	{
		if(keyButtons!=null)
		{
			try
			{
				final AudioSourceGroup group = this.currentHarmony;

				for(int i=0;i<12;i++)
				{
					int ji = layoutMode==1 ? i+12 : i;

					if(ji<defaultVoiceCount)
					{
						PressableIconButton but = keyButtons[i];
						PatchedVoice vc = group.layers[ji];

						boolean working = vc.active;
						boolean latching = vc.sustainHeld;
						boolean prog = (ji== currentVoice);
						but.setFlags(working,latching,prog,keyMode==4 || keyMode==5);
						but.setCheckedFlag(group.isPlayable(vc));
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}


	public void refreshKeyLabels()
	{
		if(keyButtons!=null)
		{
			try
			{
				final AudioSourceGroup group = this.currentHarmony;
				for(int i=0;i<12;i++)
				{
					int ji = layoutMode==1 ? i+12 : i;

					if(ji<defaultVoiceCount)
					{
						PressableIconButton but = keyButtons[i];
						PatchedVoice vc = group.layers[ji];
						but.setCheckedFlag(group.isPlayable(vc));
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void refreshKeyNotes()
	{
		if(keyButtons!=null)
		{
			for(int i=0;i<12;i++)
			{
				try
				{
					PressableIconButton but = keyButtons[i];
					int ji = layoutMode==1 ? i+12 : i;
					if(ji<defaultVoiceCount)
					{
						AudioSourceGroup group = this.currentHarmony;
						but.setFullText(group.layers[ji].getLabel());
					}
				}
				catch(RuntimeException ex)
				{
					break;
				}
			}
		}
	}


	boolean stripFineDrag = false;
	boolean stripSnapOnPress = false;

	int octaveBase = 4;
	int baseOctave = 4;

	void refreshOctaveRows()
	{
		if(rowButtons!=null)
		{
			try
			{
				LabelledSectionPanel[] rowen = rowButtons;
				int w = octaveBase;

				for(int i=0;i<13;i++)
				{
					byte bt = (byte)((w+1)*12 + i);

					int wd = ((bt-(bt%12))/12)-1;

					rowen[i].setOctave(wd);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public void refreshRowNotes()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().sequences[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(int i=0;i<plen;i++)
				{
					rowen[13].panels[i].setPressedState(stepen[i].tied,false);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateNoteButtons()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().sequences[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;
				boolean skipFlag = armed;

				for(int i=0;i<plen;i++)
				{
					boolean skp = skipFlag ? stepen[i].skipped : false;
					int stepOct = stepen[i].values[14];

					int h = stepOct-(12*(octaveBase+1));

					for(int w=0;w<13;w++)
					{
						rowen[w].panels[i].setPressedState(h==w,skp);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updatePressedState()
	{
		if(rowButtons!=null)
		{
			try
			{
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(int i=0;i<13;i++)
				{
					DrawableStatePanel[]MORE = rowen[i].panels;
					boolean flog = false;

					if(rowen[i].button.isPressed())
						flog = true;
					else
					{
						for(int w=0;w<plen;w++)
						{
							if(MORE[w].pressButton.isPressed())
							{
								flog = true;
								break;
							}
						}
					}

					rowen[i].setRowActive(flog);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowState()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().sequences[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				boolean skipFlag = armed;

				for(int i=0;i<plen;i++)
				{
					int stepOct = stepen[i].values[14];
					int h = stepOct-(12*(octaveBase+1));

					boolean skp = skipFlag ? stepen[i].skipped : false;

					for(int w=0;w<13;w++)
					{
						rowen[w].panels[i].setPressedState(h==w,skp);
					}

					rowen[13].panels[i].setPressedState(stepen[i].tied,false);
					rowen[14].panels[i].setPressedState(stepen[i].slide,false);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowEnabled()
	{
		if(rowButtons!=null)
		{
			try
			{
				int len = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(LabelledSectionPanel bb : rowen)
				{
					DrawableStatePanel[] bc = bb.panels;

					for(int i=0;i<16;i++)
					{
						bc[i].setActive(i<len);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowStripes()
	{
		if(rowButtons!=null)
		{
			try
			{
				int bd = this.getBeatDivision();
				LabelledSectionPanel[] rowen = rowButtons;

				for(LabelledSectionPanel bb : rowen)
				{
					DrawableStatePanel[] bc = bb.panels;

					for(int i=0;i<16;i++)
					{
						int bt = i/bd;
						boolean bo = (bt%2)==1 ? true : false;
						bc[i].setHighlight(bo);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	int rowSpan = 3;

	public boolean channelOnA = true;
	public boolean channelOnB = false;
	boolean cursorFlag = false;
	boolean inverted = false;
	boolean armed = false;
	boolean stripArmed = false;
	int stripMode = 0;

	public int layoutMode = 0;

	int voiceCountC = 4;
	int colSpan = 4;
	com.jalvilix.audio.ui.panel.ViewBackgroundControl[] backgroundRows;
	MixerStripState stripPanel;

	boolean dualMode;

	boolean bypassFlag = false;

	boolean holdFlag = false;

	com.jalvilix.audio.ui.panel.KeyboardState filterBlockB;
	com.jalvilix.audio.ui.panel.KeyboardState activeControl;

	public com.jalvilix.audio.ui.panel.ParameterPanel controls;
	public com.jalvilix.audio.ui.panel.EqControls detailView;

	public int currentBank;


	com.jalvilix.audio.ui.panel.TruncatedLabelButton[] envelopeArrayA;
	com.jalvilix.audio.ui.panel.TruncatedLabelButton[] envelopeArrayB;

	com.jalvilix.audio.ui.panel.PressableIconButton[] keyButtons;
	com.jalvilix.audio.ui.panel.LabelledSectionPanel[] rowButtons;

	com.jalvilix.audio.ui.panel.MultiStateButton headerViews;
	com.jalvilix.audio.ui.panel.PressableIconButton[] pitchVoices;

	com.jalvilix.audio.ui.panel.KnobPanel arpBlock;

	com.jalvilix.audio.ui.panel.SwitchButtonState switchPanel;
	com.jalvilix.audio.ui.panel.MultiStateButton controlPanel;

	CounterControl auxStartA;
	CounterControl auxStartB;

	void performTrackAction(int track, int action, Handler handler)
	{
		if(track<trackCount)
		{
			if(isMoveMode())
			{
				boolean swap = moveSwaps;
				int source = moveSource;
				if(swap)
				{
					swapTrack(track);
					refreshMoveState();
				}
				else
				{
					moveTrack(track);
					showTrack(selectedTrack);
				}
				refreshTrackList();
				Message message = new Message();
				message.arg1 = source;
				message.arg2 = track;
				message.what = swap ? 2 : 0;
				handler.sendMessage(message);
				onTrackChanged(track);
				refreshMixer();
				refreshPatternView();
				refreshEffects();
				refreshLayout();
				refreshDisplay(true,1);
			}
			else if(isCopyMode())
			{
				if(!copyBusy)
				{
					int source = copySource;
					copyTrack(track);
					showTrack(selectedTrack);
					Message message = new Message();
					message.arg1 = source;
					message.arg2 = track;
					message.what = 3;
					handler.sendMessage(message);
					onTrackChanged(track);
					refreshMixer();
					refreshPatternView();
					refreshEffects();
					refreshLayout();
					refreshDisplay(true,1);
				}
			}
			else
			{
				switch(action)
				{
					case 0:
						if(currentHarmony.voices[track].sustainHeld)
							releaseTrack(track,false,92);
						selectTrack(track);
						updateTrackStrip(track);
						updateTrackLabel(track);
						updateTrackState(track);
						break;
					case 1:
						selectTrack(track);
						break;
					case 2:
						sendTrackCommand(track,92);
						refreshTrack(track);
						break;
					case 3:
						toggleTrackCommand(track,91);
						refreshTrack(track);
						break;
					default:
						break;
				}
			}
		}
	}

	boolean handleTrackTouch(int track, int action, Handler handler, boolean pressed, Handler actionHandler)
	{
		boolean handled = true;
		if(track>=trackCount)
		{
			handled = false;
		}
		else if(!isMoveMode() && !isCopyMode())
		{
			switch(action)
			{
				case 0:
				{
					Message message = new Message();
					message.arg1 = !pressed ? 1 : 0;
					message.what = track;
					handler.sendMessage(message);
					break;
				}
				case 1:
					sendTrackCommand(track,92);
					refreshTrack(track);
					break;
				case 2:
					selectTrack(track);
					break;
				case 3:
					selectTrack(track);
					break;
				default:
					break;
			}
		}
		else
		{
			performTrackAction(track,action,actionHandler);
		}
		return handled;
	}

	// mode 3 works on all tracks, other modes on the current track or its selection
	void stepForward(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = getEditor().shiftAllForward();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && getEditor().hasSelection(currentTrack))
				getEditor().shiftSelectionForward(currentTrack,true);
			else
				getEditor().shiftTrackForward(currentTrack);
			refreshEditView();
		}
		if(done)
		{
			counter.increment();
			markChanged();
		}
	}

	void barForward(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = getEditor().shiftAllForwardBar();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && getEditor().hasSelection(currentTrack))
				getEditor().shiftSelectionForwardBar(currentTrack,true);
			else
				getEditor().shiftTrackForwardBar(currentTrack);
			refreshEditView();
		}
		if(done)
		{
			counter.incrementBy(currentHarmony.barLength);
			markChanged();
		}
	}

	void stepBack(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = getEditor().shiftAllBack();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && getEditor().hasSelection(currentTrack))
				getEditor().shiftSelectionBack(currentTrack,true);
			else
				getEditor().shiftTrackBack(currentTrack);
			refreshEditView();
		}
		if(done)
		{
			counter.decrement();
			markChanged();
		}
	}

	void barBack(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = getEditor().shiftAllBackBar();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && getEditor().hasSelection(currentTrack))
				getEditor().shiftSelectionBackBar(currentTrack,true);
			else
				getEditor().shiftTrackBackBar(currentTrack);
			refreshEditView();
		}
		if(done)
		{
			counter.decrementBy(currentHarmony.barLength);
			markChanged();
		}
	}

	void noteUp(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = getEditor().transposeAllUp(1);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = getEditor().transposeTrackUp(currentTrack, selectionOnly && getEditor().hasSelection(currentTrack), 1);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.increment();
			markChanged();
		}
	}

	void octaveUp(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = getEditor().transposeAllUp(12);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = getEditor().transposeTrackUp(currentTrack, selectionOnly && getEditor().hasSelection(currentTrack), 12);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.incrementBy(12);
			markChanged();
		}
	}

	void noteDown(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = getEditor().transposeAllDown(1);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = getEditor().transposeTrackDown(currentTrack, selectionOnly && getEditor().hasSelection(currentTrack), 1);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.decrement();
			markChanged();
		}
	}

	void octaveDown(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = getEditor().transposeAllDown(12);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = getEditor().transposeTrackDown(currentTrack, selectionOnly && getEditor().hasSelection(currentTrack), 12);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.decrementBy(12);
			markChanged();
		}
	}

	public void applyEditAction(int action)
	{
		if(stripArmed)
			releaseStripHold();

		if(getEditor().apply(currentTrack,action))
			markChanged();

		refreshEditView();
	}

	public void initStripPanel(MixerStripState stripPanel, CounterControl counterA, CounterControl counterB)
	{
		counterA.reset();
		counterB.reset();
		counterA.primaryButton.setOnClickListener(new AuxAPrimaryClickListener(this,counterA));
		counterA.primaryButton.setOnLongClickListener(new AuxAPrimaryLongClickListener(this,counterA));
		counterA.secondaryButton.setOnClickListener(new AuxASecondaryClickListener(this,counterA));
		counterA.secondaryButton.setOnLongClickListener(new AuxASecondaryLongClickListener(this,counterA));
		counterB.primaryButton.setOnClickListener(new AuxBPrimaryClickListener(this,counterB));
		counterB.primaryButton.setOnLongClickListener(new AuxBPrimaryLongClickListener(this,counterB));
		counterB.secondaryButton.setOnClickListener(new AuxBSecondaryClickListener(this,counterB));
		counterB.secondaryButton.setOnLongClickListener(new AuxBSecondaryLongClickListener(this,counterB));
		stripPanel.resetButton.setOnClickListener(new ResetClickListener(this));
		stripPanel.copyButton.setOnClickListener(new CopyClickListener(this));
		stripPanel.pasteButton.setOnClickListener(new PasteClickListener(this));
		stripPanel.shuffleButton.setOnClickListener(new ShuffleClickListener(this));
		stripPanel.reverseButton.setOnClickListener(new ReverseClickListener(this));
		VerticalSeekBar amount = stripPanel.amountSlider;
		amount.setMaximum(200);
		amount.setListener(new AmountChangeListener(this,amount));
		stripPanel.amountDownButton.setOnClickListener(new AmountDownClickListener(this,stripPanel,amount));
		stripPanel.amountUpButton.setOnClickListener(new AmountUpClickListener(this,stripPanel,amount));
		stripPanel.armButton.setOnClickListener(new ArmClickListener(this));
		stripPanel.armButton.setOnLongClickListener(new ArmLongClickListener(this));
		stripPanel.modeDownButton.setOnClickListener(new ModeDownClickListener(this,stripPanel));
		stripPanel.modeUpButton.setOnClickListener(new ModeUpClickListener(this,stripPanel));
		stripPanel.shiftBackButton.setOnClickListener(new ShiftBackClickListener(this));
		stripPanel.shiftBackButton.setOnLongClickListener(new ShiftBackLongClickListener(this));
		stripPanel.shiftForwardButton.setOnClickListener(new ShiftForwardClickListener(this));
		stripPanel.shiftForwardButton.setOnLongClickListener(new ShiftForwardLongClickListener(this));
		stripPanel.setOctave(baseOctave);
		stripPanel.setInverted(inverted);
		stripPanel.setMarked(stripArmed);
		stripPanel.setLatched(stripArmed);
		stripPanel.setMode(stripMode);
		auxStartA = counterA;
		auxStartB = counterB;
		this.stripPanel = stripPanel;
		setStripSliderFlags(stripFineDrag,stripSnapOnPress);
		refreshStripValues();
		refreshStripLabels();
	}

	boolean checkSelection(Context context, int track)
	{
		try
		{
			if(!getEditor().hasSelection(track))
			{
				Toast.makeText(context, context.getResources().getString(ResourceIds.nothingSelected), 0).show();
				return false;
			}
		}
		catch(Exception ex)
		{
		}
		return true;
	}

	void showNoContentHint(Context context)
	{
		try
		{
			if(!getEditor().hasContent())
				Toast.makeText(context, context.getResources().getString(ResourceIds.nothingToEdit), 0).show();
		}
		catch(Exception ex)
		{
		}
	}

	public void releaseStripHold()
	{
		if(stripArmed)
			currentHarmony.finishTrackEdit(currentTrack);

		stripArmed = false;

		if(stripPanel!=null)
		{
			stripPanel.setMarked(stripArmed);
			stripPanel.setLatched(stripArmed);
		}
	}
}
