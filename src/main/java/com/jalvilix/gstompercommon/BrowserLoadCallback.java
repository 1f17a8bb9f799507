/*
 * Receives the outcome of a file browser pick for one slot. A null path raises an error dialog,
 * and any other path starts loading the sample into that slot and is then recorded as the last
 * sample path.
 */
package com.jalvilix.gstompercommon;

import android.app.AlertDialog;
import android.content.res.Resources;

import com.jalvilix.core.ActionCallback;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class BrowserLoadCallback implements ItemSelectListener
{
    final GstomperDialogs editor;
    final ActionCallback cancelAction;
    final int slot;

    BrowserLoadCallback(GstomperDialogs dialogs, ActionCallback action, int index)
    {
        editor = dialogs;
        cancelAction = action;
        slot = index;
    }

    @Override
    public void onItemSelected(String path)
    {
        // A null path means no file came back. The OK button hands control to
        // RetryDialogClickListener, which runs the cancelAction given here, and Cancel uses the
        // shared screen cancel listener.
        if (path == null)
        {
            Resources res = editor.activity2.getResources();
            AlertDialog.Builder mdb = new MessageDialogBuilder(editor.activity2)
                .setTitle(res.getString(StringIds.ERROR_TITLE))
                .setMessage(res.getString(StringIds.ERROR_MESSAGE))
                .setPositiveButton(res.getString(StringIds.OK), new RetryDialogClickListener(this));
            mdb.setNegativeButton(res.getString(StringIds.CANCEL), ScreenBase.CANCEL_LISTENER).show();
        }
        else
        {
            editor.startSampleLoad(path, slot, false);
            // The static field is shared by every GstomperDialogs instance, and
            // ChannelFileCallback and SlotLoadCallback write it as well.
            GstomperDialogs.sSamplePath = path;
        }
    }
}
