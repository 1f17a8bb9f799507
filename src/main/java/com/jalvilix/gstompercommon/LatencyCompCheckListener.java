/*
 * Mirrors a checkbox into StepSequencer.recordingEnabled and into the "midiLatencyComp" preference
 * on every click.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.StepSequencer;

class LatencyCompCheckListener implements View.OnClickListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   LatencyCompCheckListener(SettingsPanel panel, SharedPreferences preferences) {
      this.panel = panel;
      this.preferences = preferences;
   }

   @Override
   public void onClick(View view) {
      // The view must be a CompoundButton, or the cast throws. It has already toggled when onClick
      // runs, so isChecked gives the new state.
      boolean checked = ((CompoundButton)view).isChecked();
      StepSequencer.recordingEnabled = checked;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putBoolean("midiLatencyComp", checked);
      editor.commit();
   }
}
