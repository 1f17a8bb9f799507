/*
 * Builds the settings dialog's tab bar once the dialog is shown. The tab host is set up, eight
 * styled tabs are added with their content view ids, and each tab's name is passed twice. Two tabs
 * are then hidden depending on device state, and a starting tab is picked.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.TabHost;

class MainTabsShowListener implements DialogInterface.OnShowListener {
   final SettingsPanel panel;
   final TabHost tabHost;
   final String tabName0;
   final String tabName1;
   final String tabName2;
   final String tabName3;
   final String tabName4;
   final String tabName5;
   final String tabName6;
   final String tabName7;
   final String initialTag;
   MainTabsShowListener(SettingsPanel panel, TabHost tabHost, String tabName0, String tabName1, String tabName2, String tabName3, String tabName4, String tabName5, String tabName6, String tabName7, String initialTag) {
      this.panel = panel;
      this.tabHost = tabHost;
      this.tabName0 = tabName0;
      this.tabName1 = tabName1;
      this.tabName2 = tabName2;
      this.tabName3 = tabName3;
      this.tabName4 = tabName4;
      this.tabName5 = tabName5;
      this.tabName6 = tabName6;
      this.tabName7 = tabName7;
      this.initialTag = initialTag;
   }

   @Override
   public void onShow(DialogInterface dialogInterface) {
      // setup() must come before adding tabs when a TabHost is taken from a layout.
      this.tabHost.setup();
      BaseScreen.addStyledTab(this.tabHost, ViewIds.settingsTab0, this.tabName0, this.tabName0);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.settingsTab1, this.tabName1, this.tabName1);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.settingsTab2, this.tabName2, this.tabName2);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.settingsTab3, this.tabName3, this.tabName3);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.settingsTab4, this.tabName4, this.tabName4);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.settingsTab5, this.tabName5, this.tabName5);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.settingsTab6, this.tabName6, this.tabName6);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.settingsTab7, this.tabName7, this.tabName7);
      // 8 is View.GONE. Tab 3 disappears when the state is not resumable, and tab 4 when
      // isStateIdleOrActive is false. The tabs are only hidden, so later tab indices do not shift.
      if (!DeviceCapabilities.isStateResumable()) {
         this.tabHost.getTabWidget().getChildTabViewAt(3).setVisibility(8);
      }

      if (!DeviceCapabilities.isStateIdleOrActive()) {
         this.tabHost.getTabWidget().getChildTabViewAt(4).setVisibility(8);
      }

      // Priority: an explicit initialTag first, then tab 0 when no tag has been remembered, then
      // the tag in the static SettingsPanel.lastTabTag, which all settings dialogs share.
      if (this.initialTag != null) {
         this.tabHost.setCurrentTabByTag(this.initialTag);
      } else if (SettingsPanel.lastTabTag == null) {
         this.tabHost.setCurrentTab(0);
      } else {
         this.tabHost.setCurrentTabByTag(SettingsPanel.lastTabTag);
      }
   }
}
