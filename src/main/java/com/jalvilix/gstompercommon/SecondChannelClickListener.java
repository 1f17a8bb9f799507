/*
 * Click handler for the second channel of the loop editor's channel buttons. It points the
 * overview visualizer and all five detail visualizers at channel 1. It then gives both buttons
 * their icons back and moves the highlight from button1 to button2.
 */
package com.jalvilix.gstompercommon;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.audio.view.WaveformDetailVisualizer;
import com.jalvilix.audio.view.WaveformVisualizer;

/**
 * Shows the second (right) channel of a stereo sample in every waveform view of the loop editor and marks
 * its button as the selected one.
 */
class SecondChannelClickListener implements View.OnClickListener {
	SecondChannelClickListener(final SynthPageBase synthPage, final WaveformVisualizer visualizer, final WaveformDetailVisualizer view1, final WaveformDetailVisualizer view2, final WaveformDetailVisualizer view3, final WaveformDetailVisualizer view4, final WaveformDetailVisualizer view5, final CustomButton button1, final Drawable icon1, final CustomButton button2, final Drawable icon2) {
		this.page = synthPage;
		this.visualizer = visualizer;
		this.view1 = view1;
		this.view2 = view2;
		this.view3 = view3;
		this.view4 = view4;
		this.view5 = view5;
		this.button1 = button1;
		this.icon1 = icon1;
		this.button2 = button2;
		this.icon2 = icon2;
	}

	@Override
	public void onClick(final View v) {
		// Channel indexes count from 0, so 1 is the second channel; every view is set, so the
		// overview and the detail views agree.
		visualizer.setChannel(1);
		view1.setChannel(1);
		view2.setChannel(1);
		view3.setChannel(1);
		view4.setChannel(1);
		view5.setChannel(1);
		// Both buttons get their icon back through the compat helper, then the highlight moves:
		// button1 off, button2 on, marking the second channel as the chosen one.
		BaseScreen.setBackgroundCompat(button1, icon1);
		button1.setHighlighted(false);
		BaseScreen.setBackgroundCompat(button2, icon2);
		button2.setHighlighted(true);
	}

	final SynthPageBase page;
	final WaveformVisualizer visualizer;
	final WaveformDetailVisualizer view1;
	final WaveformDetailVisualizer view2;
	final WaveformDetailVisualizer view3;
	final WaveformDetailVisualizer view4;
	final WaveformDetailVisualizer view5;
	final CustomButton button1;
	final Drawable icon1;
	final CustomButton button2;
	final Drawable icon2;
}
