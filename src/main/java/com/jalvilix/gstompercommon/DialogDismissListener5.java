/*
 * Dismiss listener of the loop editor that runs however the dialog closes. It hands null to the
 * overview visualizer, the marker strip and the five detail views in that order, and only then
 * clears the page's loopEditorDialog field. Once that field is null, CloseDialogHandler no longer
 * matches this dialog, so a late message to it does nothing.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.view.WaveformDetailVisualizer;
import com.jalvilix.audio.view.WaveformMarkers;
import com.jalvilix.audio.view.WaveformVisualizer;

/**
 * Releases the loop editor's waveform views from their sample and clears the editor reference, so
 * the editor can be opened again.
 */
class DialogDismissListener5 implements DialogInterface.OnDismissListener {
	DialogDismissListener5(final SynthPageBase synthPage, final WaveformVisualizer visualizer, final WaveformMarkers markers, final WaveformDetailVisualizer view1, final WaveformDetailVisualizer view2, final WaveformDetailVisualizer view3, final WaveformDetailVisualizer view4, final WaveformDetailVisualizer view5) {
		this.page = synthPage;
		this.visualizer = visualizer;
		this.markers = markers;
		this.view1 = view1;
		this.view2 = view2;
		this.view3 = view3;
		this.view4 = view4;
		this.view5 = view5;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// All seven views must be non-null; a null one would throw here and leave the page's field
		// still set.
		visualizer.setWaveform(null);
		markers.setWaveform(null);
		view1.setWaveform(null);
		view2.setWaveform(null);
		view3.setWaveform(null);
		view4.setWaveform(null);
		view5.setWaveform(null);
		page.loopEditorDialog = null;
	}

	final SynthPageBase page;
	final WaveformVisualizer visualizer;
	final WaveformMarkers markers;
	final WaveformDetailVisualizer view1;
	final WaveformDetailVisualizer view2;
	final WaveformDetailVisualizer view3;
	final WaveformDetailVisualizer view4;
	final WaveformDetailVisualizer view5;
}
