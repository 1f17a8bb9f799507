/*
 * Tap handler for the waveform detail view that advances the sample editor to its next mode and
 * redraws the visualizers, without reading the tapped view.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.view.OnTapListener;
import com.jalvilix.audio.view.WaveformDetailVisualizer;

class WaveformLoadedListener implements OnTapListener
{
    final GstomperDialogs editor;
    final SampleEditor info;

    WaveformLoadedListener(GstomperDialogs dialogs, SampleEditor editorInfo)
    {
        editor = dialogs;
        info = editorInfo;
    }

    @Override
    public void onTap(WaveformDetailVisualizer visualizer)
    {
        info.nextMode();
        info.refreshVisualizers();
    }
}
