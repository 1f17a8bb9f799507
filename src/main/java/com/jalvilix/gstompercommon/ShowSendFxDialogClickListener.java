/*
 * Click listener that calls the owner's showSendFxDialog with the two integers captured at
 * construction, in order, ignoring which view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowSendFxDialogClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int first;
    private final int second;

    ShowSendFxDialogClickListener(PatchEditorActivity owner, int first, int second)
    {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public void onClick(View v)
    {
        owner.showSendFxDialog(first, second);
    }
}
