/*
 * Binds the content of a TabHost's tabs on demand for one editor. Each of eight tags is paired
 * with a view and a bind method on the SynthEditorDialogs owner. The first selection of a tag
 * calls that method with the tag's view and tabIndex, and later selections of the same tag bind
 * nothing. Every change except the first also stores the selected tag in the owner's savedTitle,
 * but only while tag0 is null. The initialized flag and the seen-tag set belong to this listener,
 * so a new listener binds every tab again.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TabHost;

import java.util.HashSet;
import java.util.Set;

/**
 * Binds each tab's content the first time that tab is selected and, after the first change,
 * remembers the selected tag on the owner.
 */
class TabSetupChangeListener
	implements TabHost.OnTabChangeListener
{
    final SynthEditorDialogs owner;
	/**
	 * tag0 is only tested for null; any non-null value turns off the saving of the selected tag.
	 */
	final String tag0;
    final String tag1;
    final View view1;
    /**
     * tabIndex is passed unchanged to every bind call, whichever tab matched.
     */
    final int tabIndex;
    final String tag2;
    final View view2;
    final String tag3;
    final View view3;
    final String tag4;
    final View view4;
    final String tag5;
    final View view5;
    final String tag6;
    final View view6;
    final String tag7;
    final View view7;
    final String tag8;
    final View view8;

    private boolean initialized;
    /**
     * Raw set of tags already selected once; it only grows for the life of the listener.
     */
    private Set seenTabs;

	TabSetupChangeListener(SynthEditorDialogs owner1, String tag01, String tag11, View view, int tabIndex1, String tag21, View view21, String tag31, View view31, String tag41, View view41, String tag51, View view51, String tag61, View view61, String tag71, View view71, String tag81, View view81)
	{
        owner = owner1;
		tag0 = tag01;
		tag1 = tag11;
        view1 = view;
        tabIndex = tabIndex1;
        tag2 = tag21;
        view2 = view21;
        tag3 = tag31;
        view3 = view31;
        tag4 = tag41;
        view4 = view41;
        tag5 = tag51;
        view5 = view51;
        tag6 = tag61;
        view6 = view61;
        tag7 = tag71;
        view7 = view71;
        tag8 = tag81;
        view8 = view81;

        initialized = false;
        seenTabs = new HashSet();
    }
	
    /**
     * Example: selecting tag2, then tag3, then tag2 again calls bindToggleRow once and
     * bindClearRow once; the third call only stores the tag in savedTitle.
     */
    public void onTabChanged(String tabTag)
    {
        // The first change comes from the initial selection and is not remembered
    	if (initialized)
    	{
            // The tag is remembered only while tag0 is null.
            if (tag0 == null)
                owner.savedTitle = tabTag;
        } else {
            // The first call only sets the flag, so the initial selection never overwrites
            // savedTitle.
            initialized = true;
        }

        // Each tab's content is bound only once, on its first selection
        if (seenTabs.contains(tabTag))
            return;
        // A tag is recorded before binding, so a repeat selection of any tag, matched or not,
        // returns early.
        seenTabs.add(tabTag);

        // tag1 through tag8 must be non-null, since each is dereferenced; a tag matching none of
        // them binds nothing.
        if (tag1.equals(tabTag))
        	owner.bindVoiceToggles(view1, tabIndex);
        else
        if (tag2.equals(tabTag))
        {
        	owner.bindToggleRow(view2, tabIndex);
        } else
        if (tag3.equals(tabTag))
        {
            owner.bindClearRow(view3, tabIndex);
        } else
        if (tag4.equals(tabTag))
        {
            owner.bindCopyRow(view4, tabIndex);
        } else
        if (tag5.equals(tabTag))
        {
        	owner.bindDepthRow(view5, tabIndex);
        } else
        if (tag6.equals(tabTag))
        {
            owner.bindResetRow(view6, tabIndex);
        } else
        if (tag7.equals(tabTag))
        {
        	owner.bindSwitchRow(view7, tabIndex);
        } else
        if (tag8.equals(tabTag))
        {
        	owner.bindEnvelopeRow(view8, tabIndex);
        }
    }
}
