/*
 * Click listener that opens the owner's bus insert panel for the index captured at construction;
 * the clicked view is ignored.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowBusChannelClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;

    ShowBusChannelClickListener(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onClick(View v)
    {
        owner.showBusInsertPanel(index);
    }
}
