/*
 * Keeps the owner's secondSelection equal to the group rows checked in the list. Each click
 * rebuilds it in ascending order from getCheckedItemPositions.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

class SecondListItemClickListener implements AdapterView.OnItemClickListener {
    final MultiSlotCopyDialogs owner;
	final ListView listView;
	final String[] listNames1;

	SecondListItemClickListener(final MultiSlotCopyDialogs owner, final ListView listView,
	        final String[] listNames1) {
	    this.owner = owner;
		this.listView = listView;
		this.listNames1 = listNames1;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
        ArrayList selected = owner.secondSelection;
		// A full rebuild handles unchecks. The list must exist; createSecondSelectionDialog
		// creates it.
		selected.clear();
		final SparseBooleanArray sba = listView.getCheckedItemPositions();
		for (int i=0;i<listNames1.length;i++) {
            if (sba.get(i)) {
                selected.add(Integer.valueOf(i));
            }
        }
	}
}
