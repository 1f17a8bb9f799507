/*
 * On click, opens a confirmation dialog whose message names the row label from
 * settings.labelResId(i); the positive button hands over to ClearConfirmDialogListener, and the
 * negative button uses the shared ScreenBase cancel listener.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

class ClearConfirmClickListener implements View.OnClickListener {
    final SettingsPanel settings;
    final Resources resources;
    final int i;
    final ListView list;
    
    ClearConfirmClickListener(final SettingsPanel settings,final Resources resources,final int i,final ListView list) {
        this.settings=settings;
        this.resources=resources;
        this.i=i;
        this.list=list;
    }
    
    @Override
    public void onClick(View view) {
        // The dialog listener receives this whole object and reads its settings, i and list, so it
        // acts on the same row the message names; nothing is cleared until the positive button is
        // pressed.
        DialogInterface.OnClickListener confirmListener;
        
        //do it for real
        confirmListener=new ClearConfirmDialogListener(this);
        //ask confirmation
        new MessageDialogBuilder(settings.activity)
            .setTitle(resources.getString(StringIds.clearTitle)+"?")
            .setMessage(resources.getString(StringIds.clearMessage,resources.getString(settings.labelResId(i))))
            .setPositiveButton(resources.getString(StringIds.confirm),confirmListener)
            .setNegativeButton(resources.getString(StringIds.cancel),ScreenBase.CANCEL_LISTENER)
            .show();
    }
}
