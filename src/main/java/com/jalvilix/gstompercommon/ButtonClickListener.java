/*
 * Click listener bound to one fixed index. It asks the owner to refresh first, then opens the
 * sample-save screen for that index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ButtonClickListener implements View.OnClickListener
{
    final SynthEditorDialogs owner;
    final int index;

    ButtonClickListener(SynthEditorDialogs owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.requestRefresh();
        this.owner.mainScreen.showSampleSave(this.index);
    }
}
