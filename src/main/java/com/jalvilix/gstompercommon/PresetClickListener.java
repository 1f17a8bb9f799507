/*
 * View click handler that asks the editor dialogs to refresh, then opens preset loading on the
 * main screen for the stored index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PresetClickListener implements View.OnClickListener
{
    final SynthEditorDialogs owner;
    final int index;

    PresetClickListener(SynthEditorDialogs owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view)
    {
        owner.requestRefresh();
        owner.mainScreen.showPresetLoad(index);
    }
}
