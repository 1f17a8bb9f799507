/*
 * Builds the tab row when the dialog is shown, then selects the starting tab. The first tab is
 * labelled from slotNameKey and the slot index formatted by formatValueHex; each other tab uses
 * its label for both arguments.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.TabHost;

class TabSetupOnShowListener implements DialogInterface.OnShowListener {

	final GstomperDialogs owner;
	final TabHost tabHost;
	final String slotNameKey;
	final int slotIndex;
	final String secondTabLabel;
	final String thirdTabLabel;
	final String fourthTabLabel;
	final String fifthTabLabel;
	final String selectedTag;

	TabSetupOnShowListener(GstomperDialogs owner, TabHost tabHost, String slotNameKey,
						   int slotIndex, String secondTabLabel, String thirdTabLabel, String fourthTabLabel,
						   String fifthTabLabel, String selectedTag) {
		this.owner = owner;
		this.tabHost = tabHost;
		this.slotNameKey = slotNameKey;
		this.slotIndex = slotIndex;
		this.secondTabLabel = secondTabLabel;
		this.thirdTabLabel = thirdTabLabel;
		this.fourthTabLabel = fourthTabLabel;
		this.fifthTabLabel = fifthTabLabel;
		this.selectedTag = selectedTag;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// TabHost requires setup to run before any tab is added when it is not hosted in a
		// TabActivity.
		tabHost.setup();
		String value = BaseScreen.formatValueHex(slotIndex);
		BaseScreen.addStyledTab(tabHost, TabIds.slotTab, slotNameKey, value);
		BaseScreen.addStyledTab(tabHost, TabIds.secondTab, secondTabLabel, secondTabLabel);
		BaseScreen.addStyledTab(tabHost, TabIds.thirdTab, thirdTabLabel, thirdTabLabel);
		BaseScreen.addStyledTab(tabHost, TabIds.fourthTab, fourthTabLabel, fourthTabLabel);
		BaseScreen.addStyledTab(tabHost, TabIds.fifthTab, fifthTabLabel, fifthTabLabel);
		// An explicit selectedTag takes priority. Otherwise the tag stored by TabChangeListener3
		// is restored, falling back to the first tab when none has been stored yet.
		if (selectedTag != null)
			tabHost.setCurrentTabByTag(selectedTag);
		else {
			if (GstomperDialogs.sLastSavedPath == null)
				tabHost.setCurrentTab(0);
			else
				tabHost.setCurrentTabByTag(GstomperDialogs.sLastSavedPath);
		}
	}
}
