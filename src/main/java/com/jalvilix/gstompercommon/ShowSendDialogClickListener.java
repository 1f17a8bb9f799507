/*
 * Click listener that opens the owner's send dialog for the stored index with 0 as the second
 * argument; ShowSendDialogClickListener2 passes 1.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowSendDialogClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;

    ShowSendDialogClickListener(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onClick(View v)
    {
        owner.showSendDialog(index, 0);
    }
}
