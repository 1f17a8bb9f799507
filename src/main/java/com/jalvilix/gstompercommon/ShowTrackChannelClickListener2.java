/*
 * Click listener that opens the owner's track insert panel for the index captured at construction;
 * ShowTrackChannelClickListener does exactly the same.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowTrackChannelClickListener2 implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;

    ShowTrackChannelClickListener2(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onClick(View v)
    {
        owner.showTrackInsertPanel(index);
    }
}
