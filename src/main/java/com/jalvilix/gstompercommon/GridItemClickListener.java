/*
 * Keeps host.patternList in step with the checked rows of a multi-choice list. Each click clears
 * the list and re-adds every checked position in ascending order.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final StompHost host;
	final ListView listView;
	final String list[];
	GridItemClickListener(StompHost host, ListView listView, String list[]) {
		this.host=host;
		this.listView=listView;
		this.list=list;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		host.patternList.clear();			
		SparseBooleanArray checked=listView.getCheckedItemPositions();
		// If rows 1 and 3 are checked the list becomes [1, 3]; positions at or above list.length
		// are never read.
		for(int i=0;i<list.length;i++)
			if(checked.get(i))
				host.patternList.add(Integer.valueOf(i));
	}
}
