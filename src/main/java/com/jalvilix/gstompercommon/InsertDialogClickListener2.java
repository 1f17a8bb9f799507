/*
 * Click listener that opens the owner's channel menu dialog for the stored index with false as the
 * flag; InsertDialogClickListener passes true.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class InsertDialogClickListener2 implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;

    InsertDialogClickListener2(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onClick(View v)
    {
        owner.showChannelMenuDialog(index, false);
    }
}
