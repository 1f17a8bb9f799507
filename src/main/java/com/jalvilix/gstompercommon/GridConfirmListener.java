/*
 * Confirm handler for the pattern chooser. It takes host.patternList, expands each chosen pattern
 * into 16 harmonyBank indices, and exports the ones with an enabled source; an empty choice shows
 * a toast instead.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.util.collection.IntStack;

import java.util.ArrayList;

class GridConfirmListener implements DialogInterface.OnClickListener {
    final StompHost host;
    final Resources res;
    final int slot;
    final boolean isAudio;
    GridConfirmListener(StompHost host, Resources res, int slot, boolean isAudio) {
        this.host=host;
        this.res=res;
        this.slot=slot;
        this.isAudio=isAudio;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<Integer> list=host.patternList;
        // After this the field is null, and GridItemClickListener calls clear on it, so the host
        // must set a new list before that listener runs again.
        host.patternList=null;
        if(!list.isEmpty()) {
            // Capacity covers the worst case of 16 entries per pattern, so 3 patterns reserve 48.
            IntStack selection=new IntStack(list.size()*16);
            for(int i=0; i<list.size(); i++) {
                int pattern=list.get(i).intValue();
                // each pattern covers 16 consecutive source groups
                for(int j=0; j<16; j++) {
                    // For example, pattern 2 with j 3 gives index 35.
                    int index=pattern*16+j;
                    if(host.audioEngineRef.harmonyBank[index].hasEnabledSource()) {
                        selection.push(index);
                    }
                }
            }
            host.exportByType(slot,selection.toArray(),isAudio);
        }
        else {
            String msg=res.getString(StringIds.noPatternsSelected);
            Toast.makeText(host.activity,msg,Toast.LENGTH_LONG).show();
        }
    }
}
