/*
 * Seek bar handler for the sample start. Only user drags are acted on. A drag is kept at least 10
 * units below bar's position. An allowed value updates the voice model, notifies the engine and
 * moves the markers and detail views.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.view.WaveformDetailVisualizer;
import com.jalvilix.audio.view.WaveformMarkers;

class WaveformSeekBarListener extends EmptyHorizontalSeekBarListener {
    WaveformSeekBarListener(final SynthPageBase synthPage, final HorizontalSeekBar zoomBar, final VoiceParameters model, final WaveformMarkers markers, final WaveformDetailVisualizer view, final WaveformDetailVisualizer view1, final WaveformDetailVisualizer view2) {
    	this.owner = synthPage;
    	this.bar = zoomBar;
    	this.model = model;
    	this.markers = markers;
    	this.detailView = view;
    	this.detailView1 = view1;
    	this.detailView2 = view2;
    }
    
    @Override
    public void onProgressChanged(final HorizontalSeekBar seekBar, int progress, final boolean fromUser) {
        if (fromUser) {
            final int left = bar.getPosition()-10;
            // Example: bar at 500 gives a maximum of 490. A drag to 495 sets progress to 490,
            // forwards 490 to the seek bar's position listener and moves the thumb back to 490.
            // The model and views are not updated here in that branch.
            if (progress>left) {
            	seekBar.getPositionListener().onProgressChanged(seekBar, progress=left, fromUser);
            	seekBar.setPosition(progress);
            } else {
		        model.setStartPos(progress);
		        owner.audioEngineRef.onSampleRangeChanged();
		        markers.setStartPosition((float)progress);
		        // detailView is called without a null check, unlike the other two detail views.
		        detailView.setPosition((float)progress);
		        if (detailView1 != null) { detailView1.setStartPosition((float)progress); }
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
