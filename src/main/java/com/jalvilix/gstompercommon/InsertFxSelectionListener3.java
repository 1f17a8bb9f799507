/*
 * Keeps the owner's shared insertFxItems list in step with a multiple-choice list view. On each
 * item click it rebuilds that list with the positions now checked, in ascending order.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class InsertFxSelectionListener3 implements AdapterView.OnItemClickListener
{
    private final PatchEditorActivity owner;
    private final ListView listView;
    private final String[] items;

    InsertFxSelectionListener3(PatchEditorActivity owner, ListView listView, String[] items)
    {
        this.owner = owner;
        this.listView = listView;
        this.items = items;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        // The list is cleared before it is refilled, so unchecking a row drops it. Only positions
        // below items.length are scanned, and the clicked position is not used.
        owner.insertFxItems.clear();
        SparseBooleanArray checkedList = listView.getCheckedItemPositions();
        for (int i = 0; i < items.length; ++i)
        {
            if (checkedList.get(i))
            {
                owner.insertFxItems.add(i);
            }
        }
    }
}
