/*
 * Dialog button handler whose only action is a call to requestStoragePermission on the dialogs
 * object, whichever button was pressed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmResetListener implements DialogInterface.OnClickListener
{
    final GstomperDialogs editor;

    ConfirmResetListener(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        editor.requestStoragePermission();
    }
}
