/*
 * Click handler that asks the panel to open section 3. The panel decides what that section shows.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class Option3ClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   Option3ClickListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View view) {
      this.panel.openSection(3);
   }
}
