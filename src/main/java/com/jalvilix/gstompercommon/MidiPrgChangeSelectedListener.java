/*
 * Stores the program-change choice made in a spinner. The panel maps the position to a data byte,
 * which is written to StepSequencer.latchMode for immediate use and committed as
 * "midiPrgChangeData".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.jalvilix.audio.engine2.StepSequencer;

class MidiPrgChangeSelectedListener implements AdapterView.OnItemSelectedListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   MidiPrgChangeSelectedListener(SettingsPanel panel, SharedPreferences preferences) {
      this.panel = panel;
      this.preferences = preferences;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      byte data = this.panel.midiDataForPosition(position);
      // No controller call follows, so the byte takes effect wherever latchMode is next read.
      StepSequencer.latchMode = data;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("midiPrgChangeData", data);
      editor.commit();
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
