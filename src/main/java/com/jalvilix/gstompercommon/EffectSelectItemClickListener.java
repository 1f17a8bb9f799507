/*
 * Keeps owner.effectList in step with the checked rows of a multi-choice ListView: every tap
 * clears the list and refills it with the checked positions in ascending order, scanning only the
 * first p.count rows.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class EffectSelectItemClickListener implements AdapterView.OnItemClickListener {

	final MixerPage owner;
	final ListView v;
	final EventBuffer p;

	EffectSelectItemClickListener(MixerPage owner, ListView v, EventBuffer p) {this.owner = owner; this.v = v; this.p = p;}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Rebuilding from scratch means unchecking a row removes it too.
		owner.effectList.clear();
        SparseBooleanArray checked = this.v.getCheckedItemPositions();
        int count = p.count;
        for (int i = 0; i < count; i++) 
            if (checked.get(i)) owner.effectList.add(i);
	}

}
