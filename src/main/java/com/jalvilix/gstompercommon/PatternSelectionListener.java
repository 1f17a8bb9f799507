/*
 * Multi-choice list listener that rebuilds the owner's fxItems from the list view's checked
 * positions on every item click.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class PatternSelectionListener implements AdapterView.OnItemClickListener {

	final MixerScreenBase owner;
	final ListView listView;
	final String[] items;

	PatternSelectionListener(MixerScreenBase owner, ListView listView, String[] items) {
		this.owner = owner;
		this.listView = listView;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cleared first so that fxItems always mirrors the current checks, in ascending position
		// order. Only positions below items.length are read.
		owner.fxItems.clear();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < items.length; i++) {
			if (checked.get(i))
				owner.fxItems.add(Integer.valueOf(i));
		}
	}
}
