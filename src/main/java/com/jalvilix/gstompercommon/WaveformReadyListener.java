/*
 * Reacts to a tap on a waveform detail view by stepping the editor to its next mode and redrawing,
 * the same two calls WaveformLoadedListener makes.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.view.OnTapListener;
import com.jalvilix.audio.view.WaveformDetailVisualizer;

class WaveformReadyListener implements OnTapListener
{
    final GstomperDialogs editor;
    final SampleEditor info;

    WaveformReadyListener(GstomperDialogs dialogs, SampleEditor editorInfo)
    {
        editor = dialogs;
        info = editorInfo;
    }

    @Override
    public void onTap(WaveformDetailVisualizer v)
    {
        info.nextMode();
        info.refreshVisualizers();
    }
}
