/*
 * Item click handler that keeps the editor's eqParamItems equal to the checked positions of a
 * multi-choice list each time an item is tapped.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ParamListSelect implements AdapterView.OnItemClickListener {
	final PatchEditorActivity panel;
	final ListView list;
	final EventBuffer params;

	ParamListSelect(
			final PatchEditorActivity panel,
			final ListView list, 
			final EventBuffer params) {
		this.panel = panel;
		this.list = list;
		this.params = params;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The list is cleared first and then rebuilt by scanning positions 0 up to params.count.
		// For example, with count 3 and only position 2 checked, it holds just [2].
		panel.eqParamItems.clear();
		final SparseBooleanArray check = list.getCheckedItemPositions();
		for (int i = 0; i < params.count; i++) {
			if (check.get(i)) {
				panel.eqParamItems.add(i);
			}
		}
	}
}
