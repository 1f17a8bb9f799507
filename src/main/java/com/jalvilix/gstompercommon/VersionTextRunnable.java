/*
 * A Runnable that fills the label from the audio status format string, using the output rate in
 * AudioSession's audio config. The rate is read on every run, so each run shows the rate in effect
 * at that moment.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.TextView;

import com.jalvilix.audio.session.AudioSession;

class VersionTextRunnable implements Runnable {
   final SettingsPanel panel;
   final TextView label;
   final Resources resources;
   VersionTextRunnable(SettingsPanel panel, TextView label, Resources resources) {
      this.panel = panel;
      this.label = label;
      this.resources = resources;
   }

   @Override
   public void run() {
      this.label.setText(this.resources.getString(StringIds.audioStatusFormat, AudioSession.audioConfig.getOutputRate()));
   }
}
