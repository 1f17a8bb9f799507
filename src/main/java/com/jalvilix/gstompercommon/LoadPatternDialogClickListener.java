/*
 * Dialog button handler that copies a content URI to a local file under name and loads the copy
 * with loadPatternFile. A RuntimeException from either step is caught and shown as an import error
 * dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.net.Uri;

import com.jalvilix.android.common.dialog.ErrorDialogs;
import com.jalvilix.audio.library.SoundFolders;

class LoadPatternDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final Uri uri;
    final String name;
    final StompHost listener;
    final int channel;

    LoadPatternDialogClickListener(GstomperBaseActivity activity, Uri uri, String name, StompHost listener, int channel)
    {
        this.activity = activity;
        this.uri = uri;
        this.name = name;
        this.listener = listener;
        this.channel = channel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            String path = activity.copyUriToFile(uri, name);
            listener.loadPatternFile(path);
        }
        catch (RuntimeException ex)
        {
            // Here channel, rather than a separate format id, selects the folder name shown in the
            // message.
            ErrorDialogs.buildSimpleErrorDialog(activity, activity.getResources().getString(StringIds.importFailedMessage, SoundFolders.getFolderName(channel), name), ex).show();
        }
    }
}
