/*
 * Seek bar listener for the start marker. User drags are checked by clampEnd and then written to
 * the editor's start and the start marker. On release, when loopEnabled is set, the bar is snapped
 * to the editor's start and the loop start is updated.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.view.WaveformMarkers;

class PlaybackModeSeekListener extends EmptyHorizontalSeekBarListener
{
    final GstomperDialogs editor;
    final SampleEditor info;
    final WaveformMarkers markers;

    PlaybackModeSeekListener(GstomperDialogs dialogs, SampleEditor editorInfo, WaveformMarkers m)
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
            // If clampEnd changes the value, for example 900 to 850, the bar is moved to 850 and
            // the editor is not updated in this call.
            int value = info.clampEnd(progress);
            if (value != progress)
            {
                seekBar.refreshThumb().onProgressChanged(seekBar, value, fromUser);
                seekBar.setProgress(value);
            }
            else
            {
                boolean playing = info.isPlaying();
                // During playback mode 0 is only stored in savedMode and the current mode is kept.
                // The cursor clamp and redraw are also skipped while playing.
                if (playing)
                {
                    info.savedMode = 0;
                }
                else
                {
                    info.setMode(0);
                }
                info.setStart(progress);
                markers.setStartPosition(progress);
                if (!playing)
                {
                    info.clampCursor();
                    info.refreshVisualizers();
                }
            }
        }
    }

    @Override
    public void onStopTracking(HorizontalSeekBar seekBar)
    {
        if (SampleEditor.loopEnabled)
        {
            int progress = seekBar.getProgress();
            // The float start is truncated, so 118.7 becomes 118. If that differs from a bar at
            // 120, it is applied again as a user change, and a stopped cursor sitting at 120 moves
            // to 118.
            int value = (int) info.getStartX();
            if (value != progress)
            {
                onProgressChanged(seekBar, value, true);
                if ((!info.isPlaying()) && (info.getCursor() == progress))
                {
                    info.setCursor(value);
                    info.updateCursor();
                }
            }

            // The resulting start value is also passed to setLoopStart as a float.
            info.setLoopStart((float) value);
        }
    }
}
