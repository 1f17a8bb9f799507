/*
 * Runs when the clear-all dialog is confirmed. It empties the source's key map, saves that mapping
 * type through the panel and then redraws the list view.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {
   final ClearConfirmClickListener2 source;
   ClearConfirmListener(ClearConfirmClickListener2 source) {
      this.source = source;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // Saving follows the clear, so the stored mappings reflect the emptied map before the list
      // is redrawn.
      this.source.keyMap.clearAll();
      this.source.panel.saveMappings(this.source.mappingType);
      this.source.panel.refreshMappingList(this.source.listView, this.source.mappingType);
   }
}
