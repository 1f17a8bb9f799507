/*
 * View click handler that first requests a refresh from the owner and then has the main screen
 * show the factory preset load for the stored index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ProgramClickListener
    implements View.OnClickListener
{
    final SynthEditorDialogs owner;
    final int index;

    ProgramClickListener(SynthEditorDialogs owner1, int index1) {
        owner = owner1;
        index = index1;
    }

    public void onClick(View v)
    {
        owner.requestRefresh();
        owner.mainScreen.showFactoryPresetLoad(index);
    }
}
