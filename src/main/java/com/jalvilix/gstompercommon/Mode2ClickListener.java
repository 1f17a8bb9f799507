/*
 * Click handler that calls the panel's openSection with 2, not openPage.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class Mode2ClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   Mode2ClickListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View view) {
      this.panel.openSection(2);
   }
}
