/*
 * Keeps host.trackList in step with the checked rows of a multi-choice list. Each click clears the
 * list and re-adds every checked position in ascending order.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final StompHost host;
	final ListView listView;
	final String list[];
	ListItemClickListener(StompHost host, ListView listView, String list[]) {
		this.host=host;
		this.listView=listView;
		this.list=list;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		host.trackList.clear();			
		SparseBooleanArray checked=listView.getCheckedItemPositions();
		// If rows 0 and 2 are checked the list becomes [0, 2]; positions at or above list.length
		// are never read.
		for(int i=0;i<list.length;i++)
			if(checked.get(i))
				host.trackList.add(Integer.valueOf(i));
	}
}
