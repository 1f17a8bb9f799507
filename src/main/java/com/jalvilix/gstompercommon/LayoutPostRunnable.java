/*
 * A Runnable that asks the panel to update one status layout each time it runs. It keeps the
 * layout, so every run targets the same view.
 */
package com.jalvilix.gstompercommon;

import android.widget.LinearLayout;

class LayoutPostRunnable implements Runnable {
   final SettingsPanel panel;
   final LinearLayout layout;
   LayoutPostRunnable(SettingsPanel panel, LinearLayout layout) {
      this.panel = panel;
      this.layout = layout;
   }

   @Override
   public void run() {
      this.panel.updateStatusLayout(this.layout);
   }
}
