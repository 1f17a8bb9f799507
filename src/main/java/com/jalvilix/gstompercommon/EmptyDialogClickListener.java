/*
 * Dialog button handler with an empty body, so a press of its button runs no code of its own.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperDialogs editor;

    EmptyDialogClickListener(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
