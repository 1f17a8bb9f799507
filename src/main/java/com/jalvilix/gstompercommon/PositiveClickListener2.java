/*
 * Dialog button handler that closes the pattern set dialog, the same call NegativeClickListener
 * makes, whichever button index is reported.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class PositiveClickListener2 implements DialogInterface.OnClickListener
{
    final GstomperDialogs editor;

    PositiveClickListener2(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        editor.closePatternSetDialog();
    }
}
