/*
 * Starts MIDI learn for one direction. The handler is registered with the controller, the idle
 * label is hidden (8 is View.GONE) and the learning label is shown (0 is View.VISIBLE). The
 * spinner, both controls and the button are disabled, and the event is logged through the panel's
 * second activity.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

class MidiLearnClickListener2 implements View.OnClickListener {
   final SettingsPanel panel;
   final int mode;
   final Handler handler;
   final TextView idleLabel;
   final TextView learningLabel;
   final Spinner spinner;
   final View primaryControl;
   final View secondaryControl;
   final Button button;
   MidiLearnClickListener2(SettingsPanel panel, int mode, Handler handler, TextView idleLabel, TextView learningLabel, Spinner spinner, View primaryControl, View secondaryControl, Button button) {
      this.panel = panel;
      this.mode = mode;
      this.handler = handler;
      this.idleLabel = idleLabel;
      this.learningLabel = learningLabel;
      this.spinner = spinner;
      this.primaryControl = primaryControl;
      this.secondaryControl = secondaryControl;
      this.button = button;
   }

   @Override
   public void onClick(View view) {
      // Only mode 1 registers the handler for output. Mode 0, 2 or any other value registers it
      // for input.
      switch (this.mode) {
         case 1:
            this.panel.controller.setOutputHandler(this.handler);
            break;
         default:
            this.panel.controller.setInputHandler(this.handler);
      }

      // The widgets stay disabled after this returns, so another click cannot register a second
      // handler meanwhile.
      this.idleLabel.setVisibility(8);
      this.learningLabel.setVisibility(0);
      this.spinner.setEnabled(false);
      this.primaryControl.setEnabled(false);
      this.secondaryControl.setEnabled(false);
      this.button.setEnabled(false);
      this.panel.activity2.onEventLogged("MIDI", "LEARN");
   }
}
