/*
 * On confirm, applies the spinner choice to a KeyMap: the first entry unlinks the note in slot,
 * any later entry links that key index to slot, and a choice equal to originalIndex leaves the map
 * alone. Either way it refreshes the row label and row view, then cancels the dialog.
 */
package com.jalvilix.gstompercommon;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalvilix.audio.midi.KeyMap;

class MidiChoiceConfirmListener implements View.OnClickListener {
    final SettingsPanel settings;
    final Spinner spinner;
    final int originalIndex;
    final KeyMap mapping;
    final int slot;
    final int row;
    final ListView list;
    final AlertDialog dialog;
    
    MidiChoiceConfirmListener(final SettingsPanel settings,final Spinner spinner,final int originalIndex,final KeyMap mapping,final int slot,final int row,final ListView list,final AlertDialog dialog) {
        this.settings=settings;
        this.spinner=spinner;
        this.originalIndex=originalIndex;
        this.mapping=mapping;
        this.slot=slot;
        this.row=row;
        this.list=list;
        this.dialog=dialog;
    }
    
    @Override
    public void onClick(final View v) {
        // Position 0 becomes -1, meaning off; position 5 becomes key index 4.
        final int selectedIndex=spinner.getSelectedItemPosition()-1;
        
        switch(selectedIndex) {
            //Off chosen
            case -1: {
                // When originalIndex is also -1 the slot is already off, so no unlink is made.
                if(selectedIndex!=originalIndex) {
                    mapping.unlinkNote(slot);
                }
                break;
            }
        
            //Valid key directly selected
            default: {
                // Picking the key that was already linked leaves the mapping untouched.
                if(selectedIndex!=originalIndex) {
                    mapping.link(selectedIndex,slot);
                }
                break;
            }
        }
        settings.refreshRowLabel(row);
        settings.refreshRowView(list,row);
        dialog.cancel();
    }
}
