/*
 * Builds the tabs of a synth editor dialog when it is shown: sets up the TabHost, adds eight
 * styled tabs, hides one of them depending on the device state, then selects the starting tab. The
 * first tab's tag is tag0 with a label formatted from tabIndex; the other tabs use each string as
 * both tag and label.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TabHost;

class TabSetupShowListener2
	implements DialogInterface.OnShowListener
{
    final SynthEditorDialogs owner;
    final TabHost tabHost;
    final String tag0;
    final int tabIndex;
    /**
     * value1 through value7 act as both tag and label of tabs two to eight; initialTag, from the
     * last constructor argument, picks the starting tab.
     */
    final String value1, value2, value3, value4, value5, value6, value7, initialTag;

    TabSetupShowListener2(SynthEditorDialogs owner1, TabHost host, String tag, int tabIndex1, String value11, String value21, String value31, String value41, String value51, String value61, String value71, String value81) {
        owner = owner1;
        tabHost = host;
        tag0 = tag;
        tabIndex = tabIndex1;
        value1 = value11;
        value2 = value21;
        value3 = value31;
        value4 = value41;
        value5 = value51;
        value6 = value61;
        value7 = value71;
        initialTag = value81;
    }
    public void onShow(DialogInterface dialog)
    {
    	// TabHost.setup must run before tabs are added when the host is not inside a TabActivity.
    	tabHost.setup();
        BaseScreen.addStyledTab(tabHost, ViewIds.wp, tag0, BaseScreen.formatValueC(tabIndex));
        BaseScreen.addStyledTab(tabHost, ViewIds.wD, value1, value1);
        BaseScreen.addStyledTab(tabHost, ViewIds.wK, value2, value2);
        BaseScreen.addStyledTab(tabHost, ViewIds.wr, value3, value3);
        BaseScreen.addStyledTab(tabHost, ViewIds.wq, value4, value4);
        BaseScreen.addStyledTab(tabHost, ViewIds.wB, value5, value5);
        BaseScreen.addStyledTab(tabHost, ViewIds.wv, value6, value6);
        BaseScreen.addStyledTab(tabHost, ViewIds.wn, value7, value7);

        // The seventh tab is only shown when the device check passes
        if (!DeviceCapabilities.isStateIdle())
        	tabHost.getTabWidget().getChildTabViewAt(6).setVisibility(View.GONE);

		// Selection priority: initialTag when given, otherwise the owner's savedTitle, otherwise
		// the first tab at index 0.
		if (initialTag != null)
    		tabHost.setCurrentTabByTag(initialTag);
    	else
		if (owner.savedTitle == null)
			tabHost.setCurrentTab(0);
		else
		    tabHost.setCurrentTabByTag(owner.savedTitle);
    }
}
