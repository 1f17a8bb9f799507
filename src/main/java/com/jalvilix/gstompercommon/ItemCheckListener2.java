/*
 * On every item click, rebuilds the owner's selectedItems from the list's checked positions and
 * ignores which row was tapped; with only row 0 checked the list becomes [0].
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ItemCheckListener2 implements AdapterView.OnItemClickListener {
	
	ItemCheckListener2(TempoScreenBase s, ListView l, String[] i) {
		owner = s;
		listView = l;
		items = i;
	}
	
	final TempoScreenBase owner;
	final ListView listView;
	final String[] items;
		
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// Clearing first means a row the user just unchecked drops out of the result.
		owner.selectedItems.clear();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for(int i = 0; i < items.length; i++) {
			if(checked.get(i))
				owner.selectedItems.add(i);
		}	
	}
}
