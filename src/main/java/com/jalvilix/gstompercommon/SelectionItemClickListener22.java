/*
 * Rebuilds owner.fxList from the ListView's checked positions on every item tap, scanning the
 * first c.length rows so the list matches the labels the dialogs read.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class SelectionItemClickListener22 implements AdapterView.OnItemClickListener {

	final MixerPage owner;
	final ListView lv;
	final String[] c;

	SelectionItemClickListener22(MixerPage owner, ListView lv, String[] c) {this.owner = owner; this.lv = lv; this.c = c;}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Clearing first makes unchecked rows drop out, so the list always reflects the current
		// checkboxes.
		owner.fxList.clear();
        SparseBooleanArray checked = lv.getCheckedItemPositions();
        int count = c.length;
        for (int i = 0; i < count; i++) 
            if (checked.get(i)) owner.fxList.add(i);
	}

}
