/*
 * On click, opens the sample-save flow for the index fixed at construction, so each button can
 * carry its own index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class IndexClickListener2 implements View.OnClickListener
{
    final GstomperDialogs dialogs;
    final int index;

    IndexClickListener2(GstomperDialogs dialogs, int index)
    {
        this.dialogs = dialogs;
        this.index = index;
    }

    @Override
    public void onClick(View v)
    {
        dialogs.showSampleSave(index);
    }
}
