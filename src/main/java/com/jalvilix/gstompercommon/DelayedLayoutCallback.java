package com.jalvilix.gstompercommon;

import android.widget.LinearLayout;

import com.jalvilix.timing.TickListener;

/**
 * Tick listener that keeps refreshing the status layout while the panel dialog is open.
 */
class DelayedLayoutCallback implements TickListener {
   final SettingsPanel panel;
   final LinearLayout layout;
   final Runnable updateRunnable;
   int ticksWithoutDialog;
   DelayedLayoutCallback(SettingsPanel panel, LinearLayout layout, Runnable updateRunnable) {
      this.panel = panel;
      this.layout = layout;
      this.updateRunnable = updateRunnable;
      this.ticksWithoutDialog = 0;
   }

   @Override
   public void onTick() {
      // Once the dialog is gone, stop after a few more ticks; otherwise keep refreshing the layout.
      if (this.panel.dialog == null && ++this.ticksWithoutDialog > 3) {
         this.panel.stopStatusUpdates();
      } else {
         // Posting moves the update from the tick thread onto the layout's UI thread.
         this.layout.post(this.updateRunnable);
      }
   }
}
