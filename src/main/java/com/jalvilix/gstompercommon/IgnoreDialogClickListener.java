/*
 * Dialog button handler whose onClick does nothing, for a button that takes no action of its own.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class IgnoreDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;

    IgnoreDialogClickListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
