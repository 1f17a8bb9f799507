/*
 * Applies the note choice made in a spinner. The panel maps the position to a data byte, which is
 * stored in StepSequencer.voiceMode and committed as "midiNoteData".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.jalvilix.audio.engine2.StepSequencer;

class MidiNoteSelectedListener implements AdapterView.OnItemSelectedListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   MidiNoteSelectedListener(SettingsPanel panel, SharedPreferences preferences) {
      this.panel = panel;
      this.preferences = preferences;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      byte data = this.panel.midiDataForPosition(position);
      // When bit 16 (0x10) is clear in the new byte, all notes are stopped before voiceMode
      // changes. For example, 0x13 leaves them playing and 0x03 stops them.
      if ((data & 16) != 16) {
         this.panel.controller.stopAllNotes();
      }

      StepSequencer.voiceMode = data;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("midiNoteData", data);
      editor.commit();
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
