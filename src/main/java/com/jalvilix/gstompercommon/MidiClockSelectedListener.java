/*
 * Applies the MIDI clock choice made in a spinner. The panel maps the position to a data byte,
 * which becomes StepSequencer.trackMode. The controller's clock counter is then reset, its thread
 * started and its display state pushed, and finally the byte is committed as "midiClockData".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.jalvilix.audio.engine2.StepSequencer;

class MidiClockSelectedListener implements AdapterView.OnItemSelectedListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   MidiClockSelectedListener(SettingsPanel panel, SharedPreferences preferences) {
      this.panel = panel;
      this.preferences = preferences;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      byte data = this.panel.midiDataForPosition(position);
      // trackMode is assigned before the counter reset and the thread start, so both run with the
      // new byte in place.
      StepSequencer.trackMode = data;
      this.panel.controller.resetClockCounter();
      // the clock thread sends the clock while the setting has its send bit
      this.panel.controller.startRecordingThread();
      this.panel.controller.pushDisplayState();
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("midiClockData", data);
      editor.commit();
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
