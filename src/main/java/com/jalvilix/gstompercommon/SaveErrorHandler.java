/*
 * Handler that turns a posted failure into an error dialog naming the preset. It reads the
 * exception that SavePresetTask puts in msg.obj and runs on the thread whose Looper was current
 * when it was built.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class SaveErrorHandler extends Handler
{
    final GstomperDialogs editor;
    final String presetName;

    SaveErrorHandler(GstomperDialogs dialogs, String name)
    {
        editor = dialogs;
        presetName = name;
    }

    @Override
    public void handleMessage(Message msg)
    {
        BaseScreen.buildErrorDialog(editor.activity2,
            ("Unable to save Preset '" + presetName + "'!"),
            (RuntimeException) msg.obj).show();
    }
}
