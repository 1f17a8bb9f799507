package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Mirrors the list's checked rows into owner.fxItems, rebuilding it each click.
 */
class ListSelectionListener4 implements AdapterView.OnItemClickListener {
	final MixerScreenBase owner;
	final ListView listView;
	final String[] items;

	ListSelectionListener4(final MixerScreenBase owner, final ListView listView, final String[] items) {
		this.owner = owner;
		this.listView = listView;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Cleared first so unchecked rows drop out.
		owner.fxItems.clear();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < items.length; i++) {
			if (checked.get(i)) {
				owner.fxItems.add(i);
			}
		}
	}
}
