/*
 * Dialog button handler that loads the stored name as a pattern file through the StompHost when
 * its button is chosen; no copying or error handling happens here.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class SetTextDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final StompHost listener;
    final String name;

    SetTextDialogClickListener(GstomperBaseActivity activity, StompHost listener, String name)
    {
        this.activity = activity;
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        listener.loadPatternFile(name);
    }
}
