/*
 * Deferred callback that looks up the stored name and path for key and places them in the panel's
 * status text and error text.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class LoadMetaInfoTask implements ActionCallback
{
    final GstomperBaseActivity activity;
    final String key;

    LoadMetaInfoTask(GstomperBaseActivity activity, String key)
    {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onAction()
    {
        String label = activity.readOriginalName(key);
        // The path is read only when a name exists; with no name, both panel fields become null.
        String info = (label != null) ? activity.readOriginalPath(key) : null;
        activity.panel.statusText = label;
        activity.panel.errorText = info;
    }
}
