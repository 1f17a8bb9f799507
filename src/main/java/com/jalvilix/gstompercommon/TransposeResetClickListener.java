/*
 * Resets the note transpose to zero. StepSequencer.recordCounter becomes 0, "midiNoteTranspose" is
 * committed as 0, and the label shows 0 through the same signed format the up and down buttons
 * use.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.math.ValueFormat;

class TransposeResetClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   final TextView label;
   final Resources resources;
   TransposeResetClickListener(SettingsPanel panel, SharedPreferences preferences, TextView label, Resources resources) {
      this.panel = panel;
      this.preferences = preferences;
      this.label = label;
      this.resources = resources;
   }

   @Override
   public void onClick(View view) {
      // No clamping is needed, because 0 lies inside the -6 to 6 range the up and down listeners
      // keep.
      StepSequencer.recordCounter = 0;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("midiNoteTranspose", 0);
      editor.commit();
      this.label.setText(this.resources.getString(StringIds.noteTransposeFormat, ValueFormat.formatSignedInt(0)));
   }
}
