/*
 * Keeps the owner's selectedItems in step with the checked rows: each click rescans every
 * position, so with row 0 checked selectedItems is [0].
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ItemSelectListener implements AdapterView.OnItemClickListener {
	
	ItemSelectListener(TempoScreenBase s, ListView l, String[] i) {
		owner = s;
		listView = l;
		items = i;
	}
	
	final TempoScreenBase owner;
	final ListView listView;
	final String[] items;
		
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		owner.selectedItems.clear();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Only positions below items.length are read, the same count the adapter was built from.
		for(int i = 0; i < items.length; i++) {
			if(checked.get(i))
				owner.selectedItems.add(i);
		}	
	}
}
