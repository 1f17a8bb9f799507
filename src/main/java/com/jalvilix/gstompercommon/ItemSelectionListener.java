package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Mirrors checked rows into owner.eqParamItems, scanning only the first paramList.count
 * positions.
 */
class ItemSelectionListener implements AdapterView.OnItemClickListener {
	final PatchEditorActivity owner;
	final ListView listView;
	final EventBuffer paramList;

	ItemSelectionListener(final PatchEditorActivity owner, final ListView listView, final EventBuffer paramList) {
		this.owner = owner;
		this.listView = listView;
		this.paramList = paramList;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rebuilt on each click so unchecked rows are dropped.
		owner.eqParamItems.clear();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < paramList.count; i++) {
			if (checked.get(i)) {
				owner.eqParamItems.add(i);
			}
		}
	}
}
