/*
 * Keeps the mixer screen's fxItems in step with a multi-choice list: each item click clears
 * fxItems and re-adds every checked position below items.length, in ascending order.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class StringListSelectionListener implements AdapterView.OnItemClickListener {
    final MixerScreenBase owner;
    final ListView listView;
    final String[] items;

    StringListSelectionListener(MixerScreenBase owner1, ListView view, String[] items1) {
        owner = owner1;
        listView = view;
        items = items1;
    }

    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        owner.fxItems.clear();
        SparseBooleanArray sba = listView.getCheckedItemPositions();
        for (int i = 0; i < items.length; i++) {
            // Positions missing from the sparse array read as false, so unchecked rows are never
            // added.
            if (sba.get(i) == true) {
                owner.fxItems.add(i);
            }
        }
    }
}
