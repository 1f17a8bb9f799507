/*
 * When the confirm button is pressed, reads three spinners into the target MIDI filter, stores it
 * at the given row and column of the settings panel, redraws the row if a list was supplied and
 * cancels the dialog.
 */
package com.jalvilix.gstompercommon;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalvilix.audio.midi.MidiFilter;

class ConfirmSpinnerSelectionListener implements View.OnClickListener {
    final SettingsPanel settings;
    final MidiFilter target;
    final Spinner bankSpinner;
    final Spinner programSpinner;
    final Spinner channelSpinner;
    final int row;
    final int column;
    final ListView list;
    final AlertDialog dialog;
    
    ConfirmSpinnerSelectionListener(final SettingsPanel settings,final MidiFilter target,final Spinner bankSpinner,final Spinner programSpinner,final Spinner channelSpinner,final int row,final int column,final ListView list,final AlertDialog dialog) {
        this.settings=settings;
        this.target=target;
        this.bankSpinner=bankSpinner;
        this.programSpinner=programSpinner;
        this.channelSpinner=channelSpinner;
        this.row=row;
        this.column=column;
        this.list=list;
        this.dialog=dialog;
    }
    
    @Override
    public void onClick(final View v) {
        final MidiFilter filter=target;
        
        // Spinner and field names do not line up: bankSpinner feeds data, programSpinner feeds
        // channel and channelSpinner feeds key, each through the matching settings mapping.
        filter.data=settings.dataValue(bankSpinner.getSelectedItemPosition());
        filter.channel=settings.channelValue(programSpinner.getSelectedItemPosition());
        filter.key=settings.keyValue(channelSpinner.getSelectedItemPosition());
        
        settings.setFilter(row,column,filter);
        // list may be null, in which case only the stored filter changes.
        if(list!=null) settings.refreshListRow(list,row);
        // cancel rather than dismiss, so any cancel listener set on the dialog also runs.
        dialog.cancel();
    }   
}
