/*
 * Copies a checkbox's new state into StepSequencer.muteEnabled and commits it as
 * "processSmpMidiInVelocity", keeping the live flag and the stored preference equal.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.StepSequencer;

class VelocityMidiInCheckListener implements View.OnClickListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   VelocityMidiInCheckListener(SettingsPanel panel, SharedPreferences preferences) {
      this.panel = panel;
      this.preferences = preferences;
   }

   @Override
   public void onClick(View view) {
      // The view must be a CompoundButton. It has already toggled by the time onClick runs.
      boolean checked = ((CompoundButton)view).isChecked();
      StepSequencer.muteEnabled = checked;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putBoolean("processSmpMidiInVelocity", checked);
      editor.commit();
   }
}
