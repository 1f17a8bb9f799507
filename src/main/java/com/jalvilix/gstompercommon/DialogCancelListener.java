/*
 * When the dialog is cancelled, clears the panel's pendingDialog reference so no dialog is left
 * recorded as waiting.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
   final SettingsPanel panel;
   DialogCancelListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {
      this.panel.pendingDialog = null;
   }
}
