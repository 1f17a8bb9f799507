/*
 * Click handler that calls the panel's openPage with 2, not openSection.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class Option2ClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   Option2ClickListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View view) {
      this.panel.openPage(2);
   }
}
