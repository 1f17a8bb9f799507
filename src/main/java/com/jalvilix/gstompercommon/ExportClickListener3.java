/*
 * On click, passes the dialogs' current mode index and the engine's current pattern index to
 * setPatternState, with the flags true and false.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ExportClickListener3 implements View.OnClickListener
{
    final GstomperDialogs dialogs;

    ExportClickListener3(GstomperDialogs dialogs)
    {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(View v)
    {
        dialogs.setPatternState(dialogs.getModeIndex(), true, dialogs.audioEngineRef.getPatternIndexValue(), false);
    }
}
