/*
 * Mirrors the owner's secondSelection to the checked rows of the reduced group list. Each click
 * rebuilds it as the ascending indices of all checked groups.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

class ReducedSecondListItemClickListener implements AdapterView.OnItemClickListener {
    final ReducedCopyDialogs owner;
	final ListView listView;
	final String[] listNames1;

	ReducedSecondListItemClickListener(final ReducedCopyDialogs owner, final ListView listView,
                                       final String[] listNames1) {
	    this.owner = owner;
		this.listView = listView;
		this.listNames1 = listNames1;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
        ArrayList selected = owner.secondSelection;
		// The list is cleared and refilled rather than patched, so it always matches the checked
		// rows. It is created by createSecondReducedSelectionDialog.
		selected.clear();
		final SparseBooleanArray sba = listView.getCheckedItemPositions();
		for (int i=0;i<listNames1.length;i++) {
            if (sba.get(i)) {
                selected.add(Integer.valueOf(i));
            }
        }
	}
}
