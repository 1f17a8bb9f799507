/*
 * On click, asks the panel to show its mapping dialog with arguments 0 and -1 and a null list
 * view, which the panel must accept.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.ListView;

class DefaultSelectClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   DefaultSelectClickListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View view) {
      this.panel.showMappingDialog(0, -1, (ListView)null);
   }
}
