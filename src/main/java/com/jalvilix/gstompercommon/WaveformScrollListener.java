/*
 * Applies position changes from a waveform detail view to the editor's active marker while
 * playback is stopped. It clamps for the current mode and mirrors the result into the visualizer
 * given at construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.view.OnPositionChangeListener;
import com.jalvilix.audio.view.WaveformDetailVisualizer;

class WaveformScrollListener implements OnPositionChangeListener
{
    final GstomperDialogs editor;
    final SampleEditor info;
    final WaveformDetailVisualizer visualizer;

    WaveformScrollListener(GstomperDialogs dialogs, SampleEditor editorInfo, WaveformDetailVisualizer v)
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
            int value = info.clampForMode((int) position);
            // The int is compared with the raw float, so a position of 10.5 that clamps to 10 also
            // snaps the source view to a whole 10.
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
