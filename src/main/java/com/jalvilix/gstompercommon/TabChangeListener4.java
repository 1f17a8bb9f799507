/*
 * Binds each of up to eight dialog tab pages lazily. The first time a tab tag is shown, the
 * matching owner bind or create method runs on its view, and later visits to that tag do nothing
 * more. It also remembers the last chosen tab in GstomperDialogs.sPatternName, except for the
 * first change event and for a listener built with a non-null fixedTag.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TabHost;

import java.util.HashSet;
import java.util.Set;

class TabChangeListener4 implements TabHost.OnTabChangeListener {
    /**
     * False until the first onTabChanged, whose tab is not stored as the remembered one.
     */
    private boolean initialized;
    /**
     * Tab ids whose page has already been bound.
     */
    private Set visitedTabs;
    
    final String fixedTag;
    final String firstTag;
    final View firstView;
    final String secondTag;
    final View secondView;
    final String thirdTag;
    final View thirdView;
    final String fourthTag;
    final View fourthView;
    final String fifthTag;
    final View fifthView;
    final String sixthTag;
    final View sixthView;
    final String seventhTag;
    final View seventhView;
    final String eighthTag;
    final View eighthView;
    final GstomperDialogs owner;
            
    TabChangeListener4(
        GstomperDialogs owner,
        String fixedTag, 
        String firstTag, 
        View firstView, 
        String secondTag, 
        View secondView, 
        String thirdTag, 
        View thirdView, 
        String fourthTag, 
        View fourthView, 
        String fifthTag, 
        View fifthView, 
        String sixthTag, 
        View sixthView,
        String seventhTag, 
        View seventhView,
        String eighthTag,
        View eighthView) {
        super();
        this.owner = owner;
        this.fixedTag = fixedTag;
        this.firstTag = firstTag;
        this.firstView = firstView;
        this.secondTag = secondTag;
        this.secondView = secondView;
        this.thirdTag = thirdTag;
        this.thirdView = thirdView;
        this.fourthTag = fourthTag;
        this.fourthView = fourthView;
        this.fifthTag = fifthTag;
        this.fifthView = fifthView;
        this.sixthTag = sixthTag;
        this.sixthView = sixthView;
        this.seventhTag = seventhTag;
        this.seventhView = seventhView;
        this.eighthTag = eighthTag;
        this.eighthView = eighthView;
        initialized = false;
        visitedTabs = new HashSet();
    }

    public void onTabChanged(String tabId) {
        if(initialized) {
            // With a non-null fixedTag, the remembered tab is never overwritten; its value is used
            // nowhere else here.
            if(fixedTag == null)  GstomperDialogs.sPatternName = tabId;
        } else {
            // The first call only sets the flag, so the tab selected at setup does not replace
            // sPatternName.
            initialized = true;
        }
        
        // Returning here binds each page at most once per listener; for example, opening the third
        // tab, leaving and coming back calls bindMixPage only the first time.
        if(visitedTabs.contains(tabId)) return;
        
        visitedTabs.add(tabId);
        
        // The stored tags are compared with equals, so each tag checked must be non-null; a tabId
        // matching none binds nothing but is still recorded as visited.
        if(firstTag.equals(tabId)) {
            owner.createLed(firstView);
        } else if(secondTag.equals(tabId)) {
            owner.bindSoundPage(secondView);
        } else if(thirdTag.equals(tabId)) {
            owner.bindMixPage(thirdView);
        } else if(fourthTag.equals(tabId)) {
            owner.bindSyncPage(fourthView);
        } else if(fifthTag.equals(tabId)) {
            owner.bindFxPage(fifthView);
        } else if(sixthTag.equals(tabId)) {
            owner.bindLoadPage(sixthView);
        } else if(seventhTag.equals(tabId)) {
            owner.bindSavePage(seventhView);
        } else if(eighthTag.equals(tabId)) {
            owner.bindSettingsPage(eighthView);
        }
    }
}
