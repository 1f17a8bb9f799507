/*
 * Completion callback that shows the save error dialog and then clears the editor's eventHandler
 * reference.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class ClearDoneCallback implements ActionCallback
{
    final GstomperDialogs editor;

    ClearDoneCallback(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onAction()
    {
        editor.showSaveErrorDialog();
        editor.eventHandler = null;
    }
}
