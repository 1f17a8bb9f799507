/*
 * Keeps CopyDialogs.selectedGroups in step with the group picker's checked rows.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	GroupItemClickListener(CopyDialogs parent, ListView groupListView, String[] groupNames)
	{
		super();
		this.owner = parent;
		this.groupListView = groupListView;
		this.groupNames = groupNames;
	}

	final CopyDialogs owner;
	
	final ListView groupListView;
	
	final String[] groupNames;
	
	@Override
	public void onItemClick(AdapterView l, View v, int position, long id)
	{
		// Rebuilt from scratch on every click so unchecked rows drop out. SparseBooleanArray.get
		// returns false for rows never checked, and indices are added in ascending order.
		owner.selectedGroups.clear();
		final SparseBooleanArray checkedPositions = groupListView.getCheckedItemPositions();
		for (int i = 0; i < groupNames.length; i++)
		{
			if (checkedPositions.get(i))
			{
				owner.selectedGroups.add(Integer.valueOf(i));
			}
		}
	}
}
