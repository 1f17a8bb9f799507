/*
 * Plus-button handler for the pitch bend up range: raises the static
 * AudioSourceVoice.pitchBendUpRange by one, not above 24, mirrors it into the text view and seek
 * bar, and saves it under the pitchBendUpRange preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class PitchBendIncrementListener
    implements android.view.View.OnClickListener
{
    final SynthEditorDialogs owner;
    final TextView valueView;
    final SeekBar seekBar;
    final SharedPreferences preferences;

    PitchBendIncrementListener(SynthEditorDialogs owner1, TextView view, SeekBar bar, SharedPreferences preferences1) {
        owner = owner1;
        valueView = view;
        seekBar = bar;
        preferences = preferences1;
    }

    public void onClick(View aView)
    {
        int range = AudioSourceVoice.pitchBendUpRange;
        range++;
        // At 24 a press yields 25, clamped back to 24, so presses at the top leave the value
        // unchanged.
        if (range > 24)
            range = 24;
        AudioSourceVoice.pitchBendUpRange = range;
        valueView.setText(String.valueOf(range));
        // Progress equals the range, with zero offset; this call reports fromUser false, so a seek
        // listener filtering on it writes nothing.
        seekBar.setProgress(range + 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pitchBendUpRange", range);
        // commit rather than apply: the write finishes before onClick returns.
        editor.commit();
    }
}
