/*
 * Runs when the settings dialog closes. It detaches the peer count listener and then compares five
 * values with those captured when the dialog opened: the UI setting, the tablet layout flag, the
 * experimental flag, the portrait main view position and the current mode. The result decides
 * between a refresh and a reload. Last, the panel's dialog reference is cleared.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.abllink.PeerCountListener;
import com.jalvilix.android.common.util.AppState;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {
   final SettingsPanel panel;
   final boolean tabletLayoutOnOpen;
   final boolean experimentalFlagOnOpen;
   final SharedPreferences preferences;
   final int mainViewPosOnOpen;
   final int modeOnOpen;
   DialogDismissListener2(SettingsPanel panel, boolean tabletLayoutOnOpen, boolean experimentalFlagOnOpen, SharedPreferences preferences, int mainViewPosOnOpen, int modeOnOpen) {
      this.panel = panel;
      this.tabletLayoutOnOpen = tabletLayoutOnOpen;
      this.experimentalFlagOnOpen = experimentalFlagOnOpen;
      this.preferences = preferences;
      this.mainViewPosOnOpen = mainViewPosOnOpen;
      this.modeOnOpen = modeOnOpen;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {
      // Passing null unregisters the listener before any refresh or reload work starts.
      AblLinkManager.setPeerCountListener((PeerCountListener)null);
      // Refresh in place if nothing layout-relevant changed, otherwise reload.
      if (SettingsPanel.currentUiSetting().equals(this.panel.uiSettingOnOpen)
         && AppState.tabletLayout == this.tabletLayoutOnOpen
         && AppState.experimentalFlag == this.experimentalFlagOnOpen
         && this.preferences.getInt("portraitMainViewPos", this.mainViewPosOnOpen) == this.mainViewPosOnOpen
         && AppState.getCurrentMode() == this.modeOnOpen) {
         // Reached only when all five values match. A missing portraitMainViewPos preference
         // counts as a match, because the open-time value is its default.
         this.panel.refresh();
      } else {
         this.panel.reload(this.panel.reloadState());
      }

      // Cleared last, so refresh or reload still find panel.dialog as it was at dismissal.
      this.panel.dialog = null;
   }
}
