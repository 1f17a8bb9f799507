/*
 * Runs on each tap in a multi-choice list over an EventBuffer and refills the owner's effectList.
 * It holds each checked position from 0 up to paramSet.count - 1, in ascending order, so the
 * stored positions stay valid indexes into the buffer.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ParamSelectListenerG implements AdapterView.OnItemClickListener
{
    final MixerPage owner;
    final ListView dialogListView;
    final EventBuffer paramSet;

    ParamSelectListenerG(MixerPage owner, ListView dialogListView, EventBuffer paramSet)
    {
        this.owner = owner;
        this.dialogListView = dialogListView;
        this.paramSet = paramSet;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rebuilding from empty drops unchecked positions. The owner must have set effectList to a
        // list before this runs.
        owner.effectList.clear();

        SparseBooleanArray checked = dialogListView.getCheckedItemPositions();
        for (int p = 0; p < paramSet.count; p++)
        {
            if (checked.get(p))
            {
                owner.effectList.add(p);
            }
        }
    }
}
