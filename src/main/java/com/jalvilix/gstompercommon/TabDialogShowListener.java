/*
 * Builds a TabHost of eight styled tabs when its dialog is shown, each tab using its key as both
 * tag and label, with a fixed content view id. It then hides tabs by position according to device
 * state and picks the starting tab: an explicit tag first, otherwise the tab remembered in
 * GstomperDialogs.sPatternName, otherwise the first tab.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TabHost;

class TabDialogShowListener implements DialogInterface.OnShowListener {
    final TabHost tabHost;
    final String selectedTag;
    final String firstTabKey;
    final String secondTabKey;
    final String thirdTabKey;
    final String fourthTabKey;
    final String fifthTabKey;
    final String sixthTabKey;
    final String seventhTabKey;
    final String eighthTabKey;
    final GstomperDialogs owner;
    
    TabDialogShowListener(
        GstomperDialogs owner,
        TabHost tabHost, 
        String firstTabKey,
        String secondTabKey,
        String thirdTabKey,
        String fourthTabKey,
        String fifthTabKey,
        String sixthTabKey,
        String seventhTabKey,
        String eighthTabKey,
        String selectedTag) {
        super();
        this.owner = owner;
        this.tabHost = tabHost;
        this.firstTabKey = firstTabKey;
        this.secondTabKey = secondTabKey;
        this.thirdTabKey = thirdTabKey;
        this.fourthTabKey = fourthTabKey;
        this.fifthTabKey = fifthTabKey;
        this.sixthTabKey = sixthTabKey;
        this.seventhTabKey = seventhTabKey;
        this.eighthTabKey = eighthTabKey;
        this.selectedTag = selectedTag;
    }

    public void onShow(DialogInterface di) {
        // A TabHost that is not inside a TabActivity needs setup before tabs are added, so this
        // call comes first.
        tabHost.setup();
        
        BaseScreen.addStyledTab(tabHost, ViewIds.firstTabContent, firstTabKey, firstTabKey);
        BaseScreen.addStyledTab(tabHost, ViewIds.secondTabContent, secondTabKey, secondTabKey);
        BaseScreen.addStyledTab(tabHost, ViewIds.thirdTabContent, thirdTabKey, thirdTabKey);
        BaseScreen.addStyledTab(tabHost, ViewIds.fourthTabContent, fourthTabKey, fourthTabKey);
        BaseScreen.addStyledTab(tabHost, ViewIds.fifthTabContent, fifthTabKey, fifthTabKey);
        BaseScreen.addStyledTab(tabHost, ViewIds.sixthTabContent, sixthTabKey, sixthTabKey);
        BaseScreen.addStyledTab(tabHost, ViewIds.seventhTabContent, seventhTabKey, seventhTabKey);
        BaseScreen.addStyledTab(tabHost, ViewIds.eighthTabContent, eighthTabKey, eighthTabKey);
        
        // Child index 2 is the third tab added, keyed thirdTabKey; it is hidden when the device
        // state is not ready.
        if(!DeviceCapabilities.isStateReady())
            tabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);

        // Index 4 is the fifth tab, keyed fifthTabKey, hidden unless the device state is idle or
        // active.
        if(!DeviceCapabilities.isStateIdleOrActive())
            tabHost.getTabWidget().getChildTabViewAt(4).setVisibility(View.GONE);
        
        // Selection comes last, so every tag already exists when it is looked up; a stored
        // sPatternName is passed to setCurrentTabByTag as it is.
        if(selectedTag != null) 
            tabHost.setCurrentTabByTag(selectedTag);
        else if(GstomperDialogs.sPatternName == null) 
            tabHost.setCurrentTab(0);
        else 
            tabHost.setCurrentTabByTag(GstomperDialogs.sPatternName);
    }
}
