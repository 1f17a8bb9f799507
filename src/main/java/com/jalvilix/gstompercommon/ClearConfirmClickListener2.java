/*
 * Asks for confirmation before one key map is emptied. A click builds a message dialog titled with
 * the clear-all text plus '?', whose message names the mapping type through the panel's label.
 * Confirming passes this object to ClearConfirmListener, which reads its key map, mapping type and
 * list view. Cancelling uses the shared cancel listener, so nothing is cleared until the positive
 * button is pressed.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.midi.KeyMap;

class ClearConfirmClickListener2 implements View.OnClickListener {
   final SettingsPanel panel;
   final Resources resources;
   final int mappingType;
   final KeyMap keyMap;
   final ListView listView;
   ClearConfirmClickListener2(SettingsPanel panel, Resources resources, int mappingType, KeyMap keyMap, ListView listView) {
      this.panel = panel;
      this.resources = resources;
      this.mappingType = mappingType;
      this.keyMap = keyMap;
      this.listView = listView;
   }

   @Override
   public void onClick(View view) {
      // The dialog is built on the panel's activity, and the label id comes from the same
      // mappingType that the confirm step clears.
      new MessageDialogBuilder(this.panel.activity)
         .setTitle(this.resources.getString(StringIds.clearAll) + '?')
         .setMessage(this.resources.getString(StringIds.clearAllMessage, this.resources.getString(this.panel.mappingTypeLabel(this.mappingType))))
         .setPositiveButton(this.resources.getString(StringIds.confirm), new ClearConfirmListener(this))
         .setNegativeButton(this.resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
         .show();
   }
}
