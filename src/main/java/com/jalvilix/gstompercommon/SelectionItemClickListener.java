/*
 * Mirrors the checked rows of a pattern list into the owning CopyDialogHelper's pickedPositions.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class SelectionItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	SelectionItemClickListener(CopyDialogHelper parent, ListView patternListView, String[] paramEditorTitles)
	{
		super();
		this.owner = parent;
		this.patternListView = patternListView;
		this.paramEditorTitles = paramEditorTitles;
	}

	final ListView patternListView;
	
	final String[] paramEditorTitles;
	
	final CopyDialogHelper owner;
	
	public void onItemClick(AdapterView l, View v, int position, long id)
	{
		// Cleared and refilled on every click, so the list matches the checked rows in ascending
		// order. Rows at or beyond paramEditorTitles.length are never read.
		owner.pickedPositions.clear();
		final SparseBooleanArray checkedPositions = patternListView.getCheckedItemPositions();
		for (int i = 0; i < paramEditorTitles.length; i++)
		{
			if (checkedPositions.get(i))
			{
				owner.pickedPositions.add(i);
			}
		}
	}
}
