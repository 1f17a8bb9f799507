/*
 * Tracks tab changes in the sample dialog. After the first change, the chosen tag is saved in a
 * static field that TabSetupListener uses to reopen the same tab, unless a fixed default tag was
 * given. Each page is bound lazily the first time its tab shows, and visitedTabs keeps that from
 * happening twice.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TabHost;

import java.util.HashSet;
import java.util.Set;

class TabChangeListener2 implements TabHost.OnTabChangeListener {
    final String secondTabTag;
    final View secondView;
    final String firstTabTag;
    final View firstView;
    final String defaultTag;
    /**
     * Starts false and becomes true after the first tab change.
     */
    private boolean initialized;
    /**
     * Holds the tags whose pages are already bound. Because it lives in this listener, a new
     * listener binds pages again.
     */
    private Set visitedTabs;
    final GstomperDialogs editor;

    TabChangeListener2(GstomperDialogs editor, String defaultTag, String firstTabTag, View firstView, String secondTabTag, View secondView) {
        this.editor = editor;
        this.defaultTag = defaultTag;
        this.firstTabTag = firstTabTag;
        this.firstView = firstView;
        this.secondTabTag = secondTabTag;
        this.secondView = secondView;
        this.initialized = false;
        this.visitedTabs = new HashSet();
    }

    public void onTabChanged(String tag) {
        // The first change comes from the initial setup; later ones are remembered
        // unless a fixed tab was requested.
        if (!this.initialized) {
            this.initialized = true;
        } else if (this.defaultTag == null) {
            // The static field outlives this dialog, so the next dialog's TabSetupListener reopens
            // this tab.
            GstomperDialogs.sLastCopiedName = tag;
        }

        // Each page is bound the first time its tab is shown.
        if (!this.visitedTabs.contains(tag)) {
            this.visitedTabs.add(tag);
            // A tag that matches neither tab is recorded but binds no page.
            if (this.firstTabTag.equals(tag)) {
                this.editor.bindEffectsPage(this.firstView);
            } else if (this.secondTabTag.equals(tag)) {
                this.editor.bindEnvelopePage(this.secondView);
            }
        }
    }
}
