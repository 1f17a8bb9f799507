/*
 * Seek bar listener that, on user drags only, stores the bar position as the static pitch bend
 * down range, shows it and saves it to preferences.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

/**
 * CLASS: PitchBendDownSeekListener
 */

class PitchBendDownSeekListener extends EmptySeekBarListener {

    final SynthEditorDialogs owner;
    final TextView valueView;
    final SharedPreferences prefs;

    PitchBendDownSeekListener(SynthEditorDialogs owner, TextView valueView, SharedPreferences prefs) {
        this.owner = owner;
        this.valueView = valueView;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false, so they neither change the
        // range nor write the preference again.
        if (fromUser) {
            int param = progress + 0;
            AudioSourceVoice.pitchBendDownRange = param;
            valueView.setText(String.valueOf(param));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pitchBendDownRange", param);
            editor.commit();
        }
    }
}
