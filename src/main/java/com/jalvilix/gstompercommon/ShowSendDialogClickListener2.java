/*
 * Click listener that opens the owner's send dialog for the stored index with 1 as the second
 * argument; ShowSendDialogClickListener passes 0.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowSendDialogClickListener2 implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;

    ShowSendDialogClickListener2(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onClick(View v)
    {
        owner.showSendDialog(index, 1);
    }
}
