/*
 * Turns a latency spinner position into a stored audio latency level and commits it under
 * "audioLatencyLevel". The two capability flags fixed at construction decide which levels the list
 * offers. With the lowest tier, positions 0 to 3 give -2 to 1. With only the low tier, positions 0
 * to 2 give -1 to 1. Otherwise positions 0 and 1 give 0 and 1.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class AudioLatencySelectedListener implements AdapterView.OnItemSelectedListener {
   final SettingsPanel panel;
   final boolean supportsLowestLatency;
   final boolean supportsLowLatency;
   final SharedPreferences preferences;
   final int defaultLevel;
   AudioLatencySelectedListener(SettingsPanel panel, boolean supportsLowestLatency, boolean supportsLowLatency, SharedPreferences preferences, int defaultLevel) {
      this.panel = panel;
      this.supportsLowestLatency = supportsLowestLatency;
      this.supportsLowLatency = supportsLowLatency;
      this.preferences = preferences;
      this.defaultLevel = defaultLevel;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      // The initial -1 never survives, because every switch below has a default case that yields 0
      // for an unexpected position.
      int level = -1;
      // Example: position 2 gives 0 when supportsLowestLatency is set, but 1 when only
      // supportsLowLatency is set.
      if (this.supportsLowestLatency) {
         switch (position) {
            case 0:
               level = -2;
               break;
            case 1:
               level = -1;
               break;
            case 2:
               level = 0;
               break;
            case 3:
               level = 1;
               break;
            default:
               level = 0;
               break;
         }
      } else if (this.supportsLowLatency) {
         switch (position) {
            case 0:
               level = -1;
               break;
            case 1:
               level = 0;
               break;
            case 2:
               level = 1;
               break;
            default:
               level = 0;
               break;
         }
      } else {
         switch (position) {
            case 0:
               level = 0;
               break;
            case 1:
               level = 1;
               break;
            default:
               level = 0;
               break;
         }
      }

      // The stored level, or defaultLevel when none is stored, is compared first, so re-selecting
      // the current level does not commit again.
      if (level != this.preferences.getInt("audioLatencyLevel", this.defaultLevel)) {
         SharedPreferences.Editor editor = this.preferences.edit();
         editor.putInt("audioLatencyLevel", level);
         editor.commit();
      }
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
