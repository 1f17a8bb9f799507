/*
 * Mirrors the checked rows of a multi-choice ListView into owner.effectList: each tap clears the
 * list and re-adds every checked position below p.count, in ascending order.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class SelectionItemClickListener2 implements AdapterView.OnItemClickListener {

	final MixerPage owner;
	final ListView v;
	final EventBuffer p;

	SelectionItemClickListener2(MixerPage owner, ListView v, EventBuffer p) {this.owner = owner; this.v = v; this.p = p;}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		owner.effectList.clear();
        // The view passed in is ignored; the stored ListView is queried because it owns the
        // checked-state array.
        SparseBooleanArray checked = this.v.getCheckedItemPositions();
        int count = p.count;
        for (int i = 0; i < count; i++) 
            if (checked.get(i)) owner.effectList.add(i);
	}

}
