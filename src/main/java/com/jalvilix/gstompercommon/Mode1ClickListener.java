/*
 * Click handler that asks the panel to open page 1. The panel decides what that page contains.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class Mode1ClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   Mode1ClickListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View view) {
      this.panel.openPage(1);
   }
}
