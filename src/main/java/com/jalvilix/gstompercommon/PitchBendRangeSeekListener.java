/*
 * Seek bar listener that, for user drags only, sets the static pitch bend up range to the bar's
 * progress, shows it in the text view and saves it synchronously under the pitchBendUpRange
 * preference; the other callbacks are inherited from EmptySeekBarListener.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class PitchBendRangeSeekListener
    extends EmptySeekBarListener
{
    final SynthEditorDialogs owner;
    final TextView valueView;
    final SharedPreferences preferences;

    PitchBendRangeSeekListener(SynthEditorDialogs owner1, TextView view, SharedPreferences preferences1) {
        owner = owner1;
        valueView = view;
        preferences = preferences1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser)
    {
        // Programmatic setProgress calls, such as those from the plus and minus buttons, arrive
        // with fromUser false and are skipped, so they do not store the value twice.
        if (fromUser)
        {
            // The offset is zero, so progress 7 becomes range 7; no clamp is applied here, so the
            // range is whatever the seek bar allows.
            int range = 0 + progress;
            AudioSourceVoice.pitchBendUpRange = range;
            valueView.setText(String.valueOf(range));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("pitchBendUpRange", range);
            editor.commit();
        }
    }
}
