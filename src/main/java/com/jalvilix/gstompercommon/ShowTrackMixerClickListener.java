/*
 * Click listener that opens the owner's track mixer for the index captured at construction,
 * whichever view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowTrackMixerClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;

    ShowTrackMixerClickListener(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onClick(View v)
    {
        owner.showTrackMixer(index);
    }
}
