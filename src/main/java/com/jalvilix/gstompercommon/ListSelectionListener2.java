package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Keeps owner.volumeItems in step with the list's checked rows on every click.
 */
class ListSelectionListener2 implements AdapterView.OnItemClickListener {
	final PatchEditorActivity owner;
	final ListView listView;
	final String[] items;

	ListSelectionListener2(final PatchEditorActivity owner, final ListView listView, final String[] items) {
		this.owner = owner;
		this.listView = listView;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rebuilt from scratch so unchecked rows drop out; positions beyond items.length are
		// ignored.
		owner.volumeItems.clear();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < items.length; i++) {
			if (checked.get(i)) {
				owner.volumeItems.add(i);
			}
		}
	}
}
