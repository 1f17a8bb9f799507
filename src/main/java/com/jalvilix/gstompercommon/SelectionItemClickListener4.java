/*
 * Tracks the checked rows of the PatchEditorActivity picker in owner.volumeItems: every tap clears
 * that list and adds each checked position below c.length in ascending order, ready for
 * PatchSelectDialogClickListener.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class SelectionItemClickListener4 implements AdapterView.OnItemClickListener {

	final PatchEditorActivity owner;
	final ListView lv;
	final String[] c;

	SelectionItemClickListener4(PatchEditorActivity owner, ListView lv, String[] c) {this.owner = owner; this.lv = lv; this.c = c;}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Rebuilding the list means a row tapped off is removed.
		owner.volumeItems.clear();
        SparseBooleanArray checked = lv.getCheckedItemPositions();
        int count = c.length;
        for (int i = 0; i < count; i++) 
            if (checked.get(i)) owner.volumeItems.add(i);
	}

}
