/*
 * Dialog button listener that calls the owner's showSendFxList with the two integers captured at
 * construction, whichever button was pressed and whichever dialog fired it.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ShowSendFxListListener implements DialogInterface.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int first;
    private final int second;

    ShowSendFxListListener(PatchEditorActivity owner, int first, int second)
    {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        owner.showSendFxList(first, second);
    }
}
