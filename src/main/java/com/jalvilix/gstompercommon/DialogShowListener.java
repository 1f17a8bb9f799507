/*
 * When the dialog is shown, it builds seven styled tabs on the given TabHost from the stored
 * titles and then picks the starting tab. Each addStyledTab call receives its title twice, along
 * with a tab resource id.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.TabHost;

/**
 * CLASS: DialogShowListener
 */

class DialogShowListener implements DialogInterface.OnShowListener {

    final SynthEditorDialogs owner;
    final TabHost tabHost;
    final String title1; final String title2; final String title3;
    final String title4; final String title5; final String title6;
	final String title7; final String initialTag;

    DialogShowListener(SynthEditorDialogs owner, TabHost tabHost,
                               String title1, String title2, String title3, String title4, String title5,
                               String title6, String title7, String initialTag) {
        this.owner = owner;
        this.tabHost = tabHost;
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
        this.title4 = title4;
        this.title5 = title5;
        this.title6 = title6;
        this.title7 = title7;
        this.initialTag = initialTag;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // setup() has to run before any tab is added, because a TabHost that was not created by a
        // TabActivity must first look up its tab widget and content view.
        tabHost.setup();
        BaseScreen.addStyledTab(tabHost, ResIds.ledTab,
                title1, title1);
        BaseScreen.addStyledTab(tabHost, ResIds.modEnvTab,
                title2, title2);
        BaseScreen.addStyledTab(tabHost, ResIds.oscTab,
                title3, title3);
        BaseScreen.addStyledTab(tabHost, ResIds.filter1Tab,
                title4, title4);
        BaseScreen.addStyledTab(tabHost, ResIds.filter2Tab,
                title5, title5);
        BaseScreen.addStyledTab(tabHost, ResIds.miscTab,
                title6, title6);
        BaseScreen.addStyledTab(tabHost, ResIds.ampEnvTab,
                title7, title7);

        // The starting tab is chosen in this order: an explicit initialTag, then the static
        // SynthEditorDialogs.savedMessage, else the first tab. For example, a null initialTag with
        // a saved message selects the tab by that message.
        if (initialTag != null) tabHost.setCurrentTabByTag(initialTag);
        else if (SynthEditorDialogs.savedMessage == null) tabHost.setCurrentTab(0);
        else tabHost.setCurrentTabByTag(SynthEditorDialogs.savedMessage);
    }
}
