/*
 * Item click handler that keeps the editor's insertFxItems equal to the checked positions of a
 * multi-choice list, recomputing it on each tap.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class StringListSelectCopy implements AdapterView.OnItemClickListener {
	final PatchEditorActivity panel;
	final ListView list;
	final String[] names;

	StringListSelectCopy(
			final PatchEditorActivity panel,
			final ListView list, 
			final String[] names) {
		this.panel = panel;
		this.list = list;
		this.names = names;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The whole list is rebuilt on each tap: it is cleared, then each position below
		// names.length is tested. With four names and only position 3 checked, it ends as [3].
		panel.insertFxItems.clear();
		final SparseBooleanArray check = list.getCheckedItemPositions();
		for (int i = 0; i < names.length; i++) {
			if (check.get(i)) {
				panel.insertFxItems.add(i);
			}
		}
	}
}
