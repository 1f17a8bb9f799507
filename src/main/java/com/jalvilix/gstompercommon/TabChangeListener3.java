/*
 * Tab listener for a five-tab dialog. It stores the last chosen tag in the static
 * GstomperDialogs.sLastSavedPath, which TabSetupOnShowListener reads to restore the tab later. It
 * also binds each tab's page lazily: each tag is bound at most once per listener, through the
 * matching owner bind method, using the shared tabMode.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TabHost;

import java.util.HashSet;
import java.util.Set;

class TabChangeListener3 implements TabHost.OnTabChangeListener {
	private boolean initialized;
	/**
	 * Tags already handled, so revisiting a tab never binds its page a second time.
	 */
	private Set seenTags;
	final String tabOneTag;
	final View tabOneView;
	final int tabMode;
	final String tabTwoTag;
	final View tabTwoView;
	final String tabThreeTag;
	final View tabThreeView;
	final String tabFourTag;
	final View tabFourView;

	final String tabFiveTag;
	final View tabFiveView;

	final GstomperDialogs owner;
	/**
	 * When savedTag is non-null, tab changes are never written to sLastSavedPath.
	 */
	final String savedTag;

	TabChangeListener3(GstomperDialogs owner, String savedTag, String tabOneTag,
					   View tabOneView, int tabMode, String tabTwoTag, View tabTwoView,
					   String tabThreeTag, View tabThreeView, String tabFourTag, View tabFourView,
					   String tabFiveTag, View tabFiveView) {
		this.owner = owner;
		this.savedTag = savedTag;
		this.tabOneTag = tabOneTag;
		this.tabOneView = tabOneView;
		this.tabMode = tabMode;
		this.tabTwoTag = tabTwoTag;
		this.tabTwoView = tabTwoView;
		this.tabThreeTag = tabThreeTag;
		this.tabThreeView = tabThreeView;
		this.tabFourTag = tabFourTag;
		this.tabFourView = tabFourView;
		this.tabFiveTag = tabFiveTag;
		this.tabFiveView = tabFiveView;

		initialized = false;
		seenTags = new HashSet();
	}
	@Override
	public void onTabChanged(String tabId) {
		// the first call comes from the initial tab selection and is not remembered
		if (initialized) {
			if (savedTag == null)
				GstomperDialogs.sLastSavedPath = tabId;
		}
		else
			initialized = true;
		// only load the page on the first time the tab is viewed
		if (!seenTags.contains(tabId)) {
			seenTags.add(tabId);
			// A tag that matches none of the five is still marked as seen but binds nothing.
			if (tabOneTag.equals(tabId)) {
				owner.bindRecordingPage(tabOneView, tabMode);
			}
			else if (tabTwoTag.equals(tabId)) {
				owner.bindSyncPage2(tabTwoView, tabMode);
			}
			else if (tabThreeTag.equals(tabId)) {
				owner.bindLoadPage2(tabThreeView, tabMode);
			}
			else if (tabFourTag.equals(tabId)) {
				owner.bindSavePage2(tabFourView, tabMode);
			}

			else if (tabFiveTag.equals(tabId)) {
				owner.bindExportPage(tabFiveView, tabMode);
			}
		}
	}
}
