/*
 * Lowers the note transpose by one step with a floor of -6. The result is applied to
 * StepSequencer.recordCounter, committed as "midiNoteTranspose" and shown in the label through the
 * signed format string.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.math.ValueFormat;

class TransposeDownClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   final SharedPreferences preferences;
   final TextView label;
   final Resources resources;
   TransposeDownClickListener(SettingsPanel panel, SharedPreferences preferences, TextView label, Resources resources) {
      this.panel = panel;
      this.preferences = preferences;
      this.label = label;
      this.resources = resources;
   }

   @Override
   public void onClick(View view) {
      // Example: from 2 the result is 1. From -6 the sum is -7, which is clamped back to -6, so
      // repeated taps stay at the floor.
      int transpose = StepSequencer.recordCounter - 1;
      if (transpose < -6) {
         transpose = -6;
      }

      StepSequencer.recordCounter = transpose;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("midiNoteTranspose", transpose);
      editor.commit();
      // The label uses the same clamped value that was saved, so the text and the stored value
      // agree.
      this.label.setText(this.resources.getString(StringIds.noteTransposeFormat, ValueFormat.formatSignedInt(transpose)));
   }
}
