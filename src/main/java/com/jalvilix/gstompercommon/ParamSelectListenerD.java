/*
 * Runs on each tap in a multi-choice list and refills the owner's fxList with every checked
 * position below effectNames.length, in ascending order. The list matches the check state after
 * every tap, not just the tapped item.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ParamSelectListenerD implements AdapterView.OnItemClickListener
{
    final MixerPage owner;
    final ListView dialogListView;
    final String[] effectNames;

    ParamSelectListenerD(MixerPage owner, ListView dialogListView, String[] effectNames)
    {
        this.owner = owner;
        this.dialogListView = dialogListView;
        this.effectNames = effectNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Emptying the list first is what removes unchecked positions. fxList must have been
        // created beforehand.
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
