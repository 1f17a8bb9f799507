/*
 * Dialog button handler that closes the pattern set dialog. PositiveClickListener2 makes the same
 * call, so both buttons end the same way.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener
{
    final GstomperDialogs editor;

    NegativeClickListener(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        editor.closePatternSetDialog();
    }
}
