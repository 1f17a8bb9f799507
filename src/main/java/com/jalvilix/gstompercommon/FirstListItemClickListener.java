/*
 * Keeps the owner's firstSelection in step with the multi-choice list. On each row click it
 * rebuilds the list from the ListView's checked positions, in ascending row order.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

class FirstListItemClickListener implements AdapterView.OnItemClickListener {
    final MultiSlotCopyDialogs owner;
	final ListView listView;
	final String[] listNames1;

	FirstListItemClickListener(final MultiSlotCopyDialogs owner, final ListView listView,
	        final String[] listNames1) {
	    this.owner = owner;
		this.listView = listView;
		this.listNames1 = listNames1;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
        ArrayList selected = owner.firstSelection;
		// The list is cleared and refilled, not patched with the clicked row, so unchecks are
		// picked up too. It must already exist; createFirstSelectionDialog creates it.
		selected.clear();
		final SparseBooleanArray sba = listView.getCheckedItemPositions();
		for (int i=0;i<listNames1.length;i++) {
            if (sba.get(i)) {
                selected.add(Integer.valueOf(i));
            }
        }
	}
}
