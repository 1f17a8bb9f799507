/*
 * Keeps the owner's selectedItems in step with the checked rows of a multiple-choice list; the
 * parameter select listeners read that list later.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Handles modified selections.
 */
class ParameterListItemClickListener implements ListView.OnItemClickListener {

    final String[] names;
    final ListView listView;
    final TempoScreenBase owner;

    ParameterListItemClickListener(TempoScreenBase owner,
                                   ListView listView, String[] names) {
        this.owner = owner;
        this.listView = listView;
        this.names = names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The list is rebuilt on every click, so unchecked rows drop out. With rows 0 and 2
        // checked it becomes [0, 2], always in ascending order.
        owner.selectedItems.clear();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < names.length; i++) {
            if (checked.get(i)) {
                owner.selectedItems.add(i);
            }
        }
    }
}
