/*
 * Forwards a list click to settings.handleListSelection together with the stored i and list.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ListRowClickListener implements AdapterView.OnItemClickListener {
    final SettingsPanel settings;
    final int i;
    final ListView list;
    
    ListRowClickListener(final SettingsPanel settings,final int i,final ListView list) {
        this.settings=settings;
        this.i=i;
        this.list=list;
    }
    
    @Override
    public void onItemClick(final AdapterView parent,final View view,final int position,final long id) {
        // The position is shifted down by one first, so row 0 arrives as -1 and row 3 as 2.
        settings.handleListSelection(i,position-1,list);
    }
}
