/*
 * Keeps the sample end position at least 10 units past bar's position whenever a waveform marker
 * moves. The clamped value goes to the voice model, the engine, the detail views, the seek bar and
 * the markers.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.view.OnPositionChangeListener;
import com.jalvilix.audio.view.WaveformDetailVisualizer;
import com.jalvilix.audio.view.WaveformMarkers;

class WaveformLowerLimitListener implements OnPositionChangeListener {
    WaveformLowerLimitListener(final SynthPageBase synthPage, final HorizontalSeekBar zoomBar, final VoiceParameters model, final WaveformDetailVisualizer view1, final WaveformDetailVisualizer view2, final HorizontalSeekBar seekBar, final WaveformMarkers markers) {
    	this.page = synthPage;
    	this.bar = zoomBar;
    	this.model = model;
    	this.detailView = view1;
    	this.detailView2 = view2;
    	this.zoomBar = seekBar;
    	this.markers = markers;
    }
    
    @Override
    public void onPositionChanged(final WaveformDetailVisualizer visualizer, float pos) {
		// Example: bar at 200 gives a minimum of 210, so a drag to 205 becomes 210 and the dragged
		// visualizer is snapped back to 210.
		final int right = bar.getPosition()+10;
		if (pos<right) {
			pos = right;
			visualizer.setPosition(pos);
		}
		model.setEndPos(pos);
		page.audioEngineRef.onSampleRangeChanged();
		// Either detail view may be absent, so each is checked for null.
		if (detailView != null) { detailView.setEndPosition(pos); }
		if (detailView2 != null) { detailView2.setPosition(pos); }
		// The seek bar and the markers get the position truncated to a whole number, while the
		// model and the detail views keep the fractional value.
		zoomBar.setPosition((int)pos);
		markers.setEndPosition((float)(int)pos);
    }
    
    final SynthPageBase page;
    final HorizontalSeekBar bar;
	final VoiceParameters model;
	final WaveformDetailVisualizer detailView;
	final WaveformDetailVisualizer detailView2;
	final HorizontalSeekBar zoomBar;
	final WaveformMarkers markers;
}
