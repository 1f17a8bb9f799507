/*
 * Deferred callback that reads the stored name and path for key and writes them to the label and
 * name of the panel's current pattern.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.core.ActionCallback;

class LoadSampleInfoTask implements ActionCallback
{
    final GstomperBaseActivity activity;
    final String key;

    LoadSampleInfoTask(GstomperBaseActivity activity, String key)
    {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onAction()
    {
        String label = activity.readOriginalName(key);
        // The path is looked up only when a name exists; otherwise both pattern fields are set to
        // null.
        String info = (label != null) ? activity.readOriginalPath(key) : null;
        AudioSourceGroup pattern = activity.panel.getCurrentPattern();
        pattern.label = label;
        pattern.name = info;
    }
}
