/*
 * Button listener whose onClick changes nothing. Any closing of the dialog is left to the dialog
 * itself.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class NoOpDialogListener2 implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;

    NoOpDialogListener2(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
