/*
 * Click handler that raises the static AudioSourceVoice.pitchBendDownRange by one, capped at 24.
 * It then shows the value in the label and seek bar and saves it under the "pitchBendDownRange"
 * preference key.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;

/**
 * CLASS: PitchBendUpClickListener
 */

class PitchBendUpClickListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final TextView valueView;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    PitchBendUpClickListener(SynthEditorDialogs owner, TextView valueView, SeekBar seekBar, SharedPreferences prefs) {
        this.owner = owner;
        this.valueView = valueView;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        int param = AudioSourceVoice.pitchBendDownRange + 1;
        // For example, 24 would become 25 and is held at 24, while 10 becomes 11 with seek
        // progress 11; commit blocks until the write completes.
        if (param > 24) param = 24;
        AudioSourceVoice.pitchBendDownRange = param;
        valueView.setText(String.valueOf(param));
        seekBar.setProgress(param + 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pitchBendDownRange", param);
        editor.commit();
    }
}
