/*
 * Minus-button handler for the pitch bend up range: lowers the static
 * AudioSourceVoice.pitchBendUpRange by one, not below 0, mirrors it into the text view and seek
 * bar, and saves it under the pitchBendUpRange preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class PitchBendDecrementListener
    implements android.view.View.OnClickListener
{
    final SynthEditorDialogs owner;
    final TextView valueView;
    final SeekBar seekBar;
    final SharedPreferences preferences;

    PitchBendDecrementListener(SynthEditorDialogs owner1, TextView view, SeekBar bar, SharedPreferences preferences1) {
        owner = owner1;
        valueView = view;
        seekBar = bar;
        preferences = preferences1;
    }

    public void onClick(View aView)
    {
        int range = AudioSourceVoice.pitchBendUpRange;
        range--;
        // At 0 a press yields -1, clamped back to 0, so presses at the bottom leave the value
        // unchanged.
        if (range < 0)
            range = 0;
        AudioSourceVoice.pitchBendUpRange = range;
        valueView.setText(String.valueOf(range));
        // A programmatic setProgress reports fromUser as false, so a seek listener that filters on
        // it does not store the value again.
        seekBar.setProgress(range + 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pitchBendUpRange", range);
        // commit writes synchronously, so the stored value is saved before the handler returns.
        editor.commit();
    }
}
