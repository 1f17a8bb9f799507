/*
 * After each list tap, rebuilds the screen's fxItems as the positions currently checked in the
 * list, added in ascending order.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ListItemCheckListener implements AdapterView.OnItemClickListener
{
    final MixerScreenBase screen;
    final ListView listView;
    final String[] items;

    ListItemCheckListener(MixerScreenBase screen, ListView listView, String[] items)
    {
        this.screen = screen;
        this.listView = listView;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clearing first means items unchecked by this tap drop out; fxItems holds only the
        // current checks.
        screen.fxItems.clear();

        final SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

        // Only positions below items.length are copied, even if the list shows more rows.
        for (int i = 0; i<items.length; i++)
        {
            if ( checkedItems.get(i) )
            {
                screen.fxItems.add(Integer.valueOf(i));
            }
        }
    }
}
