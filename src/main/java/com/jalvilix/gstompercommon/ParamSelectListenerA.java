/*
 * Runs on each tap in a multi-choice list and rebuilds the owner's fxList from the list view's
 * checked positions. It only checks positions below effectNames.length, and adds them in ascending
 * order, so the list matches the current check state after every tap.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ParamSelectListenerA implements AdapterView.OnItemClickListener
{
    final MixerPage owner;
    final ListView dialogListView;
    final String[] effectNames;

    ParamSelectListenerA(MixerPage owner, ListView dialogListView, String[] effectNames)
    {
        this.owner = owner;
        this.dialogListView = dialogListView;
        this.effectNames = effectNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clearing first drops items that were unchecked since the last tap. fxList must already
        // exist, or this line fails.
        owner.fxList.clear();
        SparseBooleanArray checked = dialogListView.getCheckedItemPositions();
        for (int p = 0; p < effectNames.length; p++)
        {
            if (checked.get(p))
            {
                owner.fxList.add(p);
            }
        }
    }
}
