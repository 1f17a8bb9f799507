/*
 * Carries out a reset once the user confirms the dialog raised by ConfirmDialogClickListener. It
 * changes ChannelDefaults according to the mapping type, then saves and redraws that type's list.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.midi.ChannelDefaults;

class DialogConfirmListener2 implements DialogInterface.OnClickListener {
   final ConfirmDialogClickListener source;
   DialogConfirmListener2(ConfirmDialogClickListener source) {
      this.source = source;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // Types 0 and 1 refill defaults, passing the three current DeviceCapabilities results. Types
      // 2 and 3 clear them instead. Any other type changes nothing, yet it is still saved and
      // refreshed below.
      switch (this.source.mappingType) {
         case 0:
            ChannelDefaults.applyDefaults(
               DeviceCapabilities.isStateResumable(), DeviceCapabilities.isStateIdleOrActive(), DeviceCapabilities.isStateReady()
            );
            break;
         case 1:
            ChannelDefaults.applyAlternateDefaults(
               DeviceCapabilities.isStateResumable(), DeviceCapabilities.isStateIdleOrActive(), DeviceCapabilities.isStateReady()
            );
            break;
         case 2:
            ChannelDefaults.clearDefaults();
            break;
         case 3:
            ChannelDefaults.clearAlternateDefaults();
            break;
         default:
            break;
      }

      // Saving runs after the switch, so it follows whatever change was made above.
      this.source.panel.saveMappings(this.source.mappingType);
      this.source.panel.refreshMappingList(this.source.listView, this.source.mappingType);
   }
}
