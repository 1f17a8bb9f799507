/*
 * Keeps the editor's volumeItems list in step with the list view's checked rows.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ItemCheckListener implements AdapterView.OnItemClickListener {
	final PatchEditorActivity screen;
	private final ListView listView;
	private final String[] names;

	ItemCheckListener(PatchEditorActivity screen, ListView listView, String[] names) {
		this.screen = screen;
		this.listView = listView;
		this.names = names;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The list is rebuilt on each click so that unchecked rows drop out. Only positions below
		// names.length are read, and they are added in ascending order.
		screen.volumeItems.clear();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < names.length; i++) {
			if (checked.get(i))
				screen.volumeItems.add(i);
		}
	}
}
