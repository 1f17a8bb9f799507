/*
 * Applies position changes from a waveform detail view to the editor while nothing plays, using
 * the same steps as WaveformScrollListener.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.view.OnPositionChangeListener;
import com.jalvilix.audio.view.WaveformDetailVisualizer;

class WaveformZoomListener implements OnPositionChangeListener
{
    final GstomperDialogs editor;
    final SampleEditor info;
    final WaveformDetailVisualizer visualizer;

    WaveformZoomListener(GstomperDialogs dialogs, SampleEditor editorInfo, WaveformDetailVisualizer v)
    {
        editor = dialogs;
        info = editorInfo;
        visualizer = v;
    }

    @Override
    public void onPositionChanged(WaveformDetailVisualizer v, float position)
    {
        if (!info.isPlaying())
        {
            // The value is truncated and clamped for the current mode. For example, 300.4 clamped
            // to 250 sends 250 back to the source view before the editor and the held visualizer
            // are updated.
            int value = info.clampForMode((int) position);
            if (value != position)
            {
                v.setPosition(value);
            }
            info.setActiveValue(value);
            info.clampCursor();
            info.updateActive();
            visualizer.setPosition(value);
        }
    }
}
