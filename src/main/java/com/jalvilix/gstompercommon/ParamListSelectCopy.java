/*
 * Item click handler that rewrites the editor's eqParamItems from a multi-choice list's checked
 * positions on every tap, so the list reflects the whole selection.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ParamListSelectCopy implements AdapterView.OnItemClickListener {
	final PatchEditorActivity panel;
	final ListView list;
	final EventBuffer params;

	ParamListSelectCopy(
			final PatchEditorActivity panel,
			final ListView list, 
			final EventBuffer params) {
		this.panel = panel;
		this.list = list;
		this.params = params;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The list is cleared, then refilled by checking each position below params.count. If
		// positions 0 and 1 are checked with count 5, the result is [0, 1].
		panel.eqParamItems.clear();
		final SparseBooleanArray check = list.getCheckedItemPositions();
		for (int i = 0; i < params.count; i++) {
			if (check.get(i)) {
				panel.eqParamItems.add(i);
			}
		}
	}
}
