/*
 * Dialog button handler that applies the choice held by the sample editor, passing its
 * selectedIndex and pendingMode to setPatternIndex with the last flag set to true.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ApplyClickListener2 implements DialogInterface.OnClickListener
{
    final GstomperDialogs editor;
    final SampleEditor info;

    ApplyClickListener2(GstomperDialogs dialogs, SampleEditor editorInfo)
    {
        editor = dialogs;
        info = editorInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        editor.setPatternIndex(info.selectedIndex, info.pendingMode, true);
    }
}
