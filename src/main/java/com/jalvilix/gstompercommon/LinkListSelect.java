/*
 * Item click handler for a multi-choice list that rebuilds the editor's eqParamItems from the
 * list's checked positions after each click.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class LinkListSelect implements AdapterView.OnItemClickListener {
	final PatchEditorActivity panel;
	final ListView list;
	final EventBuffer params;

	LinkListSelect(
			final PatchEditorActivity panel,
			final ListView list, 
			final EventBuffer params) {
		this.panel = panel;
		this.list = list;
		this.params = params;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The list is emptied and refilled on every click, so it mirrors the whole checked set.
		// Only positions below params.count are read: with count 4 and positions 1 and 3 checked,
		// it ends as [1, 3].
		panel.eqParamItems.clear();
		final SparseBooleanArray check = list.getCheckedItemPositions();
		for (int i = 0; i < params.count; i++) {
			if (check.get(i)) {
				panel.eqParamItems.add(i);
			}
		}
	}
}
