/*
 * Reacts to tab switches in a seven-tab synth editor dialog. Each change after the first may
 * record the selected tag in the static SynthEditorDialogs.savedMessage; then, on a tag's first
 * appearance, the matching owner bind method is called with that tab's view, so each page is wired
 * once however often it is revisited. The initialized flag and the set of seen tags belong to each
 * listener instance.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TabHost;

import java.util.HashSet;
import java.util.Set;

/**
 * CLASS: TabChangeListener
 */

class TabChangeListener implements TabHost.OnTabChangeListener {

    final SynthEditorDialogs owner;
    /**
     * When non-null, savedMessage is never written by this listener.
     */
    final String defaultTag;
    final String firstTabTag;    final View firstTabView;
    final String secondTabTag;    final View secondTabView;
    final String thirdTabTag;    final View thirdTabView;
    final String fourthTabTag;    final View fourthTabView;
    final String fifthTabTag;    final View fifthTabView;
    final String sixthTabTag;    final View sixthTabView;
    final String seventhTabTag;    final View seventhTabView;

    /**
     * False until the first change event, which is therefore never saved to savedMessage.
     */
    private boolean initialized;
    /**
     * Tags already handled; an unmatched tag is still added, so it is never checked again.
     */
    private Set visitedTabs;

    TabChangeListener(SynthEditorDialogs owner,
                              String defaultTag, String firstTabTag, View firstTabView, String secondTabTag, View secondTabView,
                              String thirdTabTag, View thirdTabView, String fourthTabTag, View fourthTabView,
                              String fifthTabTag, View fifthTabView, String sixthTabTag, View sixthTabView,
                              String seventhTabTag, View seventhTabView) {
        this.owner = owner;
        this.defaultTag = defaultTag;
        this.firstTabTag = firstTabTag;
        this.firstTabView = firstTabView;
        this.secondTabTag = secondTabTag;
        this.secondTabView = secondTabView;
        this.thirdTabTag = thirdTabTag;
        this.thirdTabView = thirdTabView;
        this.fourthTabTag = fourthTabTag;
        this.fourthTabView = fourthTabView;
        this.fifthTabTag = fifthTabTag;
        this.fifthTabView = fifthTabView;
        this.sixthTabTag = sixthTabTag;
        this.sixthTabView = sixthTabView;
        this.seventhTabTag = seventhTabTag;
        this.seventhTabView = seventhTabView;
        initialized = false;
        visitedTabs = new HashSet();
    }

    @Override
    public void onTabChanged(// tabId is the tag of the newly selected tab
            String tabId) {
        // Later events overwrite savedMessage, so it holds the most recently selected tag.
        if (initialized) {
            if (defaultTag == null)  SynthEditorDialogs.savedMessage = tabId;
        } else initialized = true;
        // each tab's controls are bound the first time it is shown
        if (!visitedTabs.contains(tabId)) {
            visitedTabs.add(tabId);
            // Branches are tried in order and each tag field's equals is called, so firstTabTag
            // must be non-null, as must any later tag that is reached; if two tags are equal only
            // the earlier branch binds.
            if (firstTabTag.equals(tabId)) {
                owner.createLed(firstTabView);
            } else if (secondTabTag.equals(tabId)) {
                owner.bindModEnvControls(secondTabView);
            } else if (thirdTabTag.equals(tabId)) {
                owner.bindOscControls(thirdTabView);
            } else if (fourthTabTag.equals(tabId)) {
                owner.bindFilter1Controls(fourthTabView);
            } else if (fifthTabTag.equals(tabId)) {
                owner.bindFilter2Controls(fifthTabView);
            } else if (sixthTabTag.equals(tabId)) {
                owner.bindMiscControls(sixthTabView);
            } else if (seventhTabTag.equals(tabId)) {
                owner.bindAmpEnvControls(seventhTabView);
            }
        }
    }

}
