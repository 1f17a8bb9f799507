/*
 * Seek bar listener for the end marker, the counterpart of PlaybackModeSeekListener. Drags are
 * checked by clampStart, stored as the editor's end and the end marker, and on release, when
 * loopEnabled is set, snapped to the editor's end before the loop end is updated.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.view.WaveformMarkers;

class SecondaryModeSeekListener extends EmptyHorizontalSeekBarListener
{
    final GstomperDialogs editor;
    final SampleEditor info;
    final WaveformMarkers markers;

    SecondaryModeSeekListener(GstomperDialogs dialogs, SampleEditor editorInfo, WaveformMarkers m)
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
            // When clampStart moves the value, for example from 100 up to 150, the bar is set to
            // 150 and the editor is left unchanged in this call.
            int value = info.clampStart(progress);
            if (value != progress)
            {
                seekBar.refreshThumb().onProgressChanged(seekBar, value, fromUser);
                seekBar.setProgress(value);
            }
            else
            {
                // While playing, mode 1 is only recorded in savedMode and the cursor clamp and
                // redraw are skipped. When stopped, mode 1 takes effect at once.
                boolean playing = info.isPlaying();
                if (playing)
                {
                    info.savedMode = 1;
                }
                else
                {
                    info.setMode(1);
                }
                info.setEnd(progress);
                markers.setEndPosition(progress);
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
            // The float end is truncated, so 640.9 becomes 640. If the bar shows 642, 640 is
            // replayed as a user change, and a stopped cursor resting at 642 follows it to 640.
            int value = (int) info.getEndX();
            if (value != progress)
            {
                onProgressChanged(seekBar, value, true);
                if ((!info.isPlaying()) && (info.getCursor() == progress))
                {
                    info.setCursor(value);
                    info.updateCursor();
                }
            }

            // The resulting end value is passed to setLoopEnd.
            info.setLoopEnd((float) value);
        }
    }
}
