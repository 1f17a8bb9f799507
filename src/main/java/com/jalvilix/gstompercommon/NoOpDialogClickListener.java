/*
 * Dialog button handler that takes no action when its button is chosen.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;

    NoOpDialogClickListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
