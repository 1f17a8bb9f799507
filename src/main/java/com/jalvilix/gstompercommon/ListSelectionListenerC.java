/*
 * On each item click, discards the owner's previous itemList contents and refills it with the list
 * view's currently checked positions, so later handlers see the present selection only.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ListSelectionListenerC
    implements AdapterView.OnItemClickListener
{
    final SynthEditorDialogs owner;
    final ListView listView;
    final EventBuffer paramInfo;

    ListSelectionListenerC(SynthEditorDialogs owner1, ListView view, EventBuffer paramInfo1) {
        owner = owner1;
        listView = view;
        paramInfo = paramInfo1;
    }

    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3)
    {
        owner.itemList.clear();
        SparseBooleanArray sba = listView.getCheckedItemPositions();
        // Scanning stops at paramInfo.count; checking rows 0 and 2 in that order or the reverse
        // gives the same list [0, 2].
        for (int i = 0; i < paramInfo.count; i++)
        {
            if (sba.get(i) == true)
            {
                owner.itemList.add(i);
            }
        }
    }
}
