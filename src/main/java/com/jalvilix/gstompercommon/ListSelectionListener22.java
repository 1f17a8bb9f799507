package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Mirrors the list's checked rows into owner.volumeItems, rebuilding it on every click.
 */
class ListSelectionListener22 implements AdapterView.OnItemClickListener {
	final PatchEditorActivity owner;
	final ListView listView;
	final String[] items;

	ListSelectionListener22(final PatchEditorActivity owner, final ListView listView, final String[] items) {
		this.owner = owner;
		this.listView = listView;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Cleared first so rows that were unchecked disappear from the selection.
		owner.volumeItems.clear();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < items.length; i++) {
			if (checked.get(i)) {
				owner.volumeItems.add(i);
			}
		}
	}
}
