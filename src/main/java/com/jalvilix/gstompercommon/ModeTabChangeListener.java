/*
 * Builds settings tabs lazily as a TabHost switches to them: the first visit to a tab id runs one
 * of eight setup methods on the settings panel with that tab's view and the preferences, and later
 * visits to the tag1 and tag2 tabs refresh them through refreshTab4 and refreshTab5. When tag0 is
 * null, every tab change after the first is stored in SettingsPanel.lastTabTag.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TabHost;

import java.util.HashSet;
import java.util.Set;

class ModeTabChangeListener implements TabHost.OnTabChangeListener {
    final SettingsPanel settings;
    final String tag0,tag1,tag2,tag3,tag4,tag5,tag6,tag7,tag8;
    final View view1,view2,view3,view4,view5,view6,view7,view8;
    final SharedPreferences preferences;
    /**
     * Stays false until the first onTabChanged call, which is never stored as the last tab.
     */
    private boolean started;
    /**
     * Tab ids already set up, so a tab's setup method runs at most once per listener.
     */
    private Set loadedTags;
    
    ModeTabChangeListener(final SettingsPanel settings,final String tag0,final String tag1,final View view1,final String tag2,final View view2,final String tag3,final View view3,final SharedPreferences preferences,final String tag4,final View view4,final String tag5,final View view5,final String tag6,final View view6,final String tag7,final View view7,final String tag8,final View view8) {
        this.settings=settings;
        this.tag0=tag0;
        this.tag1=tag1;
        this.view1=view1;
        this.tag2=tag2;
        this.view2=view2;
        this.tag3=tag3;
        this.view3=view3;
        this.preferences=preferences;
        this.tag4=tag4;
        this.view4=view4;
        this.tag5=tag5;
        this.view5=view5;
        this.tag6=tag6;
        this.view6=view6;
        this.tag7=tag7;
        this.view7=view7;
        this.tag8=tag8;
        this.view8=view8;
        
        started=false;
        loadedTags=new HashSet();
    }
        
    @Override
    public void onTabChanged(final String tabId) {
        // The first callback only flips started, so the initially shown tab does not overwrite
        // lastTabTag.
        if(started) {
            if(tag0==null) SettingsPanel.lastTabTag=tabId;
        } else {
            started=true;
        }
        
        // tabs already built are only refreshed, others are built on first show
        if(loadedTags.contains(tabId)) {
            // Returning to tag1 or tag2 refreshes that view; other tabs keep what setup built.
            if(tag1.equals(tabId)) {
                settings.refreshTab4(view1);
            } else if(tag2.equals(tabId)) {
                settings.refreshTab5(view2);
            }
        } else {
            // The id is marked before setup and even when it matches no tag, so an unknown id is
            // never set up on a later visit either.
            loadedTags.add(tabId);
            // Setup numbers do not follow tag numbers: tag3 runs setupTab1, tag1 runs setupTab3
            // and tag2 runs setupTab6.
            if(tag3.equals(tabId)) {
                settings.setupTab1(view3,preferences);
            } else if(tag4.equals(tabId)) {
                settings.setupTab2(view4,preferences);
            } else if(tag1.equals(tabId)) {
                settings.setupTab3(view1,preferences);
            } else if(tag5.equals(tabId)) {
                settings.setupTab4(view5,preferences);
            } else if(tag6.equals(tabId)) {
                settings.setupTab5(view6,preferences);
            } else if(tag2.equals(tabId)) {
                settings.setupTab6(view2,preferences);
            } else if(tag7.equals(tabId)) {
                settings.setupTab7(view7,preferences);
            } else if(tag8.equals(tabId)) {
                settings.setupTab8(view8,preferences);
            }
        }
    }
}
