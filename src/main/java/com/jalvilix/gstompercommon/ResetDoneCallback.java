/*
 * Completion callback that disposes the sample engine and then clears the editor's eventHandler
 * reference, as ClearDoneCallback also does.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class ResetDoneCallback implements ActionCallback
{
    final GstomperDialogs editor;

    ResetDoneCallback(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onAction()
    {
        editor.disposeSampleEngine();
        editor.eventHandler = null;
    }
}
