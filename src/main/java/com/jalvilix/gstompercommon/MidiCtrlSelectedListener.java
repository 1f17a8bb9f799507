/*
 * Stores the MIDI control-change choice made in a spinner. The panel maps the position to a data
 * byte, which is written to StepSequencer.stepMode for immediate effect and committed as
 * "midiCtrlData".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.jalvilix.audio.engine2.StepSequencer;

class MidiCtrlSelectedListener implements AdapterView.OnItemSelectedListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   MidiCtrlSelectedListener(SettingsPanel panel, SharedPreferences preferences) {
      this.panel = panel;
      this.preferences = preferences;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      byte data = this.panel.midiDataForPosition(position);
      // Unlike the clock setting, no controller call follows. The byte takes effect wherever
      // stepMode is next read.
      StepSequencer.stepMode = data;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("midiCtrlData", data);
      editor.commit();
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
