/*
 * Long-click handler that calls exportSampleWithParams with the held export settings and a fixed
 * set of arguments. It returns true so the long press counts as consumed and no ordinary click
 * follows it.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.engine.ExportSettings;

class RecordLongClickListener implements View.OnLongClickListener
{
    final GstomperDialogs editor;
    final ExportSettings target;

    RecordLongClickListener(GstomperDialogs dialogs, ExportSettings exportSettings)
    {
        editor = dialogs;
        target = exportSettings;
    }

    @Override
    public boolean onLongClick(View view)
    {
        editor.exportSampleWithParams(target, 6, false, null, null, null, -1, false, 1, false);
        return true;
    }
}
