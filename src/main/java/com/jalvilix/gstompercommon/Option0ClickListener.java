/*
 * Click handler that asks the panel to open section 0. The panel decides what that section shows.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class Option0ClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   Option0ClickListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View view) {
      this.panel.openSection(0);
   }
}
