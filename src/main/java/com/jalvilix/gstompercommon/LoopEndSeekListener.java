/*
 * Handles user moves of the loop end seek bar. A value below the minimum is pushed back up to it,
 * and any other value is written to the voice parameters and mirrored into the audio engine, the
 * markers and up to three waveform detail views. The start bar is only read, for its position.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.view.WaveformDetailVisualizer;
import com.jalvilix.audio.view.WaveformMarkers;

/**
 * Moves the loop end with the end seek bar. The end stays at least 10 frames after the start bar's
 * position.
 */
class LoopEndSeekListener extends EmptyHorizontalSeekBarListener {
	LoopEndSeekListener(final SynthPageBase synthPage, final HorizontalSeekBar startBar, final VoiceParameters model, final WaveformMarkers markers, final WaveformDetailVisualizer view, final WaveformDetailVisualizer view1, final WaveformDetailVisualizer view2) {
		this.owner = synthPage;
		this.bar = startBar;
		this.model = model;
		this.markers = markers;
		this.detailView = view;
		this.detailView1 = view1;
		this.detailView2 = view2;
	}

	@Override
    public void onProgressChanged(final HorizontalSeekBar seekBar, int progress, final boolean fromUser) {
        // Only user changes are handled here; programmatic updates are ignored.
        if (fromUser) {
            // Minimum allowed end, for example a start position of 200 gives 210.
            final int right = bar.getPosition()+10;
            if (progress<right) {
            	// The clamped value is assigned to progress and re-dispatched to the bar's
            	// position listener as if the user had chosen it. setPosition then moves the thumb
            	// to the same clamped value.
            	seekBar.getPositionListener().onProgressChanged(seekBar, progress=right, fromUser);
            	seekBar.setPosition(progress);
            } else {
		        model.setEndPos(progress);
		        // Called after the model already holds the new end.
		        owner.audioEngineRef.onSampleRangeChanged();
		        markers.setEndPosition((float)progress);
		        detailView.setPosition((float)progress);
		        // The first detail view is required, and the other two may be null; detailView1
		        // gets an end position while the others get a plain position.
		        if (detailView1 != null) { detailView1.setEndPosition((float)progress); }
		        if (detailView2 != null) { detailView2.setPosition((float)progress); }
            }
	    }
    }

    final SynthPageBase owner;
	final VoiceParameters model;
	final HorizontalSeekBar bar;
	final WaveformMarkers markers;
	final WaveformDetailVisualizer detailView;
	final WaveformDetailVisualizer detailView1;
	final WaveformDetailVisualizer detailView2;
}
