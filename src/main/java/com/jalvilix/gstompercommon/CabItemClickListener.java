/*
 * Opens the mapping editor for a tapped row. The row position is translated through the key map's
 * display order into a value, which the panel edits for this listener's mapping type along with
 * the list view.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvilix.audio.midi.KeyMap;

class CabItemClickListener implements AdapterView.OnItemClickListener {
   final SettingsPanel panel;
   final KeyMap keyMap;
   final int mappingType;
   final ListView listView;
   CabItemClickListener(SettingsPanel panel, KeyMap keyMap, int mappingType, ListView listView) {
      this.panel = panel;
      this.keyMap = keyMap;
      this.mappingType = mappingType;
      this.listView = listView;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The list rows must follow getOrder(), because a position past the array's end throws.
      int value = this.keyMap.getOrder()[position];
      this.panel.editMapping(value, this.mappingType, this.listView);
   }
}
