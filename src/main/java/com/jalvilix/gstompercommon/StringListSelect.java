/*
 * Item click handler that rebuilds the editor's insertFxItems from a multi-choice list's checked
 * positions after every tap.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class StringListSelect implements AdapterView.OnItemClickListener {
	final PatchEditorActivity panel;
	final ListView list;
	final String[] names;

	StringListSelect(
			final PatchEditorActivity panel,
			final ListView list, 
			final String[] names) {
		this.panel = panel;
		this.list = list;
		this.names = names;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The list is emptied, then refilled by testing each index of names. With three names and
		// positions 0 and 2 checked, it holds [0, 2].
		panel.insertFxItems.clear();
		final SparseBooleanArray check = list.getCheckedItemPositions();
		for (int i = 0; i < names.length; i++) {
			if (check.get(i)) {
				panel.insertFxItems.add(i);
			}
		}
	}
}
