/*
 * Keeps CopyDialogs.selectedTracks equal to the track picker's checked rows.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class TrackItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	TrackItemClickListener(CopyDialogs parent, ListView trackListView, String[] trackNames)
	{
		super();
		this.owner = parent;
		this.trackListView = trackListView;
		this.trackNames = trackNames;
	}

	final CopyDialogs owner;
	
	final ListView trackListView;
	
	final String[] trackNames;
	
	@Override
	public void onItemClick(AdapterView l, View v, int position, long id)
	{
		// Rebuilt on every click. SparseBooleanArray.get gives false for rows never touched, so
		// only checked indices from 0 to trackNames.length - 1 are added, in ascending order.
		owner.selectedTracks.clear();
		final SparseBooleanArray checkedPositions = trackListView.getCheckedItemPositions();
		for (int i = 0; i < trackNames.length; i++)
		{
			if (checkedPositions.get(i))
			{
				owner.selectedTracks.add(Integer.valueOf(i));
			}
		}
	}
}
