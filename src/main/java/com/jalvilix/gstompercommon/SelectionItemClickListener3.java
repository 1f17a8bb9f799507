/*
 * On each item tap, owner.fxList is emptied and refilled with the checked positions of lv below
 * c.length, giving an ascending list for the clear or reset dialog.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class SelectionItemClickListener3 implements AdapterView.OnItemClickListener {

	final MixerPage owner;
	final ListView lv;
	final String[] c;

	SelectionItemClickListener3(MixerPage owner, ListView lv, String[] c) {this.owner = owner; this.lv = lv; this.c = c;}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Because the list is rebuilt rather than toggled, repeated taps never add duplicates.
		owner.fxList.clear();
        SparseBooleanArray checked = lv.getCheckedItemPositions();
        int count = c.length;
        for (int i = 0; i < count; i++) 
            if (checked.get(i)) owner.fxList.add(i);
	}

}
