/*
 * Click listener that opens the owner's bus mixer for the index captured at construction,
 * whichever view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowBusMixerClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;

    ShowBusMixerClickListener(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onClick(View v)
    {
        owner.showBusMixer(index);
    }
}
