/*
 * Builds the effect picker's tab bar when its dialog is shown. The tab host is set up first, and
 * six styled tabs are added, each with its content view id and its name passed twice. The opening
 * tab is then chosen. Unlike the settings tabs, none are hidden.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.TabHost;

class TabSetupShowListener implements DialogInterface.OnShowListener {
   final EffectPickerDialog pickerDialog;
   final TabHost tabHost;
   final String tabName0;
   final String tabName1;
   final String tabName2;
   final String tabName3;
   final String tabName4;
   final String tabName5;
   final String initialTag;
   TabSetupShowListener(EffectPickerDialog pickerDialog, TabHost tabHost, String tabName0, String tabName1, String tabName2, String tabName3, String tabName4, String tabName5, String initialTag) {
      this.pickerDialog = pickerDialog;
      this.tabHost = tabHost;
      this.tabName0 = tabName0;
      this.tabName1 = tabName1;
      this.tabName2 = tabName2;
      this.tabName3 = tabName3;
      this.tabName4 = tabName4;
      this.tabName5 = tabName5;
      this.initialTag = initialTag;
   }

   @Override
   public void onShow(DialogInterface dialogInterface) {
      // setup() must run before any tab is added to a TabHost taken from a layout.
      this.tabHost.setup();
      BaseScreen.addStyledTab(this.tabHost, ViewIds.effectPickerTab0, this.tabName0, this.tabName0);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.effectPickerTab1, this.tabName1, this.tabName1);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.effectPickerTab2, this.tabName2, this.tabName2);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.effectPickerTab3, this.tabName3, this.tabName3);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.effectPickerTab4, this.tabName4, this.tabName4);
      BaseScreen.addStyledTab(this.tabHost, ViewIds.effectPickerTab5, this.tabName5, this.tabName5);
      // Priority: initialTag when given, then tab 0 when nothing is remembered, then the tag in
      // the static EffectPickerDialog.lastSelectedName, which all picker dialogs share.
      if (this.initialTag != null) {
         this.tabHost.setCurrentTabByTag(this.initialTag);
      } else if (EffectPickerDialog.lastSelectedName == null) {
         this.tabHost.setCurrentTab(0);
      } else {
         this.tabHost.setCurrentTabByTag(EffectPickerDialog.lastSelectedName);
      }
   }
}
