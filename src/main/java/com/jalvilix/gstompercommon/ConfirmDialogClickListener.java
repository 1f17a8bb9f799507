/*
 * Asks for confirmation before one mapping type is reset to its defaults. The title is the reset
 * text plus '?', and the message inserts the panel's label for mappingType. The positive button
 * hands this object to DialogConfirmListener2, which switches on mappingType and then saves and
 * refreshes listView. The negative button only uses the shared cancel listener.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

class ConfirmDialogClickListener implements View.OnClickListener {
   final SettingsPanel panel;
   final Resources resources;
   final int mappingType;
   final ListView listView;
   ConfirmDialogClickListener(SettingsPanel panel, Resources resources, int mappingType, ListView listView) {
      this.panel = panel;
      this.resources = resources;
      this.mappingType = mappingType;
      this.listView = listView;
   }

   @Override
   public void onClick(View view) {
      // The confirm listener reads these final fields later, so the type and list captured at
      // construction are the ones that get reset.
      MessageDialogBuilder builder = new MessageDialogBuilder(this.panel.activity);
      StringBuilder title = (new StringBuilder())
         .append(this.resources.getString(StringIds.resetToDefaults))
         .append('?');
      builder.setTitle(title.toString())
         .setMessage(this.resources.getString(StringIds.resetToDefaultsMessage, this.resources.getString(this.panel.mappingTypeLabel(this.mappingType))))
         .setPositiveButton(this.resources.getString(StringIds.confirm), new DialogConfirmListener2(this))
         .setNegativeButton(this.resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
         .show();
   }
}
