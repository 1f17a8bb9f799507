/*
 * Builds a two-tab TabHost when the dialog appears and picks the starting tab. An explicit initial
 * tag wins, then the tag last remembered by TabChangeListener2, and otherwise the first tab.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.TabHost;

class TabSetupListener implements DialogInterface.OnShowListener {
    final String secondTag;
    final TabHost tabHost;
    final String initialTag;
    final String firstTag;
    final GstomperDialogs editor;

    TabSetupListener(GstomperDialogs editor, TabHost tabHost, String firstTag, String secondTag, String initialTag) {
        this.editor = editor;
        this.tabHost = tabHost;
        this.firstTag = firstTag;
        this.secondTag = secondTag;
        this.initialTag = initialTag;
    }

    public void onShow(DialogInterface dialog) {
        // TabHost.setup() must run before tabs are added.
        this.tabHost.setup();
        BaseScreen.addStyledTab(this.tabHost, ViewIds.firstTab, this.firstTag, this.firstTag);
        BaseScreen.addStyledTab(this.tabHost, ViewIds.secondTab, this.secondTag, this.secondTag);
        if (this.initialTag != null) {
            this.tabHost.setCurrentTabByTag(this.initialTag);
        } else if (GstomperDialogs.sLastCopiedName == null) {
            this.tabHost.setCurrentTab(0);
        } else {
            this.tabHost.setCurrentTabByTag(GstomperDialogs.sLastCopiedName);
        }

    }
}
