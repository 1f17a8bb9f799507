/*
 * Carries out a confirmed clear: for i of 1 or 2 it writes a new empty MidiFilter into column -1
 * and each numbered column of that row, then redraws the row in the list.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.synth.ModulationPanel;

class ClearConfirmDialogListener implements DialogInterface.OnClickListener {
    final ClearConfirmClickListener listener;
    
    ClearConfirmDialogListener(final ClearConfirmClickListener listener) {
        this.listener=listener;
    }
    
    @Override
    public void onClick(final DialogInterface dialog,final int which) {
        // Column counts differ by case: 1 loops over ModulationPanel.defaultVoiceCount and 2 over
        // ModulationPanel.trackCount; any other value clears nothing but still refreshes the row.
        switch(listener.i) {
            case 1: {
                // One new filter instance is handed to every setFilter call in the loop.
                final MidiFilter none=new MidiFilter();
                
                listener.settings.setFilter(listener.i,-1,none);
                for(int v=0;v<ModulationPanel.defaultVoiceCount;v++) listener.settings.setFilter(listener.i,v,none);
                break;
            }
            
            case 2: {
                final MidiFilter none=new MidiFilter();
                
                listener.settings.setFilter(listener.i,-1,none);
                for(int v=0;v<ModulationPanel.trackCount;v++) listener.settings.setFilter(listener.i,v,none);
                break;
            }
        }
    
        listener.settings.refreshListRow(listener.list,listener.i);
    }
}
