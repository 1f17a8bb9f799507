/*
 * Copies a checkbox's new state into StepSequencer.soloEnabled and commits it as
 * "processSynMidiInVelocity", keeping the live flag and the stored preference equal.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.StepSequencer;

class SynVelocityCheckListener implements View.OnClickListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   SynVelocityCheckListener(SettingsPanel panel, SharedPreferences preferences) {
      this.panel = panel;
      this.preferences = preferences;
   }

   @Override
   public void onClick(View view) {
      // The view must be a CompoundButton. It has already toggled by the time onClick runs.
      boolean checked = ((CompoundButton)view).isChecked();
      StepSequencer.soloEnabled = checked;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putBoolean("processSynMidiInVelocity", checked);
      editor.commit();
   }
}
