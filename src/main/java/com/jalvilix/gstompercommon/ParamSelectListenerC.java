/*
 * Runs on each tap in a multi-choice list and rebuilds the MixerScreenBase owner's fxItems from
 * the checked positions. Only positions below effectNames.length are considered, and they are
 * added in ascending order, so fxItems mirrors the current checks.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ParamSelectListenerC implements AdapterView.OnItemClickListener
{
    final MixerScreenBase owner;
    final ListView dialogListView;
    final String[] effectNames;

    ParamSelectListenerC(MixerScreenBase owner, ListView dialogListView, String[] effectNames)
    {
        this.owner = owner;
        this.dialogListView = dialogListView;
        this.effectNames = effectNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The full rebuild on every tap handles both checking and unchecking. fxItems must be
        // non-null at this point.
        owner.fxItems.clear();
        SparseBooleanArray checked = dialogListView.getCheckedItemPositions();
        for (int p = 0; p < effectNames.length; p++)
        {
            if (checked.get(p))
            {
                owner.fxItems.add(p);
            }
        }
    }
}
