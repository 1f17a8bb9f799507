/*
 * Seek bar listener that moves the editor's cursor. It keeps user drags inside what clampToRange
 * allows and pauses cursor following while the thumb is held.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.listener.HorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.view.WaveformMarkers;

class LoopSeekListener implements HorizontalSeekBarListener
{
    final GstomperDialogs editor;
    final SampleEditor info;
    final WaveformMarkers markers;

    LoopSeekListener(GstomperDialogs dialogs, SampleEditor editorInfo, WaveformMarkers m)
    {
        editor = dialogs;
        info = editorInfo;
        markers = m;
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            // An out-of-range drag is pushed back. For example, if clampToRange turns 500 into
            // 480, then 480 is reported and set on the bar, and the editor is not updated in this
            // call.
            int value = info.clampToRange(progress);
            if (value != progress)
            {
                seekBar.refreshThumb().onProgressChanged(seekBar, value, fromUser);
                seekBar.setProgress(value);
            }
            else
            {
                // An accepted value puts the editor in mode 2, moves the cursor and the focus
                // marker there, and redraws the visualizers.
                info.setMode(2);
                info.setCursor(progress);
                markers.setFocusPosition(progress);
                info.refreshVisualizers();
            }
        }
    }

    @Override
    public void onStartTracking(HorizontalSeekBar seekBar)
    {
        info.followCursor = false;
    }

    @Override
    public void onStopTracking(HorizontalSeekBar seekBar)
    {
        // The seek happens once on release, at the final bar position, before cursor following is
        // switched back on.
        info.seek(seekBar.getProgress());
        info.followCursor = true;
    }
}
