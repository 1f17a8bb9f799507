/*
 * Click listener that opens the owner's track insert panel for the index captured at construction;
 * ShowTrackChannelClickListener2 does exactly the same.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowTrackChannelClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;

    ShowTrackChannelClickListener(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onClick(View v)
    {
        owner.showTrackInsertPanel(index);
    }
}
