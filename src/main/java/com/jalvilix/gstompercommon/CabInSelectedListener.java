/*
 * Stores the MIDI input choice made in a spinner. The panel converts the spinner's position into a
 * value, which becomes MidiFilter.defaultChannel for immediate use and is committed to preferences
 * as "midiInCabDefault".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jalvilix.audio.midi.MidiFilter;

class CabInSelectedListener implements AdapterView.OnItemSelectedListener {
   final SettingsPanel panel;
   final Spinner spinner;
   final SharedPreferences preferences;
   CabInSelectedListener(SettingsPanel panel, Spinner spinner, SharedPreferences preferences) {
      this.panel = panel;
      this.spinner = spinner;
      this.preferences = preferences;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      // Reads the spinner's own selected position, not the callback argument. The static field is
      // assigned before saving, so it changes even if the commit returns false.
      MidiFilter.defaultChannel = this.panel.inCabForPosition(this.spinner.getSelectedItemPosition());
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("midiInCabDefault", MidiFilter.defaultChannel);
      editor.commit();
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
