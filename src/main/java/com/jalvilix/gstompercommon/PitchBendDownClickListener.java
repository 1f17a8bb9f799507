/*
 * Click handler that lowers the shared static pitchBendDownRange by one, clamped at 0. It then
 * updates the label and seek bar and saves the value under the "pitchBendDownRange" preference
 * key.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;

/**
 * CLASS: PitchBendDownClickListener
 */

class PitchBendDownClickListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final TextView valueView;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    PitchBendDownClickListener(SynthEditorDialogs owner, TextView valueView, SeekBar seekBar, SharedPreferences prefs) {
        this.owner = owner;
        this.valueView = valueView;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        int param = AudioSourceVoice.pitchBendDownRange-1;
        if (param < 0) param = 0;
        AudioSourceVoice.pitchBendDownRange = param;
        valueView.setText(String.valueOf(param));
        // The seek bar position equals the range directly; for example, a range of 3 becomes 2
        // with progress 2.
        seekBar.setProgress(param + 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pitchBendDownRange", param);
        // commit writes the preference synchronously before returning.
        editor.commit();
    }
}
