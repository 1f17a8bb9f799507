/*
 * Dialog button handler that imports a content URI as a local file. copyUriToFile copies it under
 * name, and the returned path goes to startPresetLoad together with channel and false. A
 * RuntimeException from either the copy or the preset load is caught and shown as an error dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.net.Uri;

import com.jalvilix.android.common.dialog.ErrorDialogs;
import com.jalvilix.audio.library.SoundFolders;

class LoadFileFlagDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final Uri uri;
    final String name;
    final StompHost listener;
    final int channel;
    final int formatId;

    LoadFileFlagDialogClickListener(GstomperBaseActivity activity, Uri uri, String name, StompHost listener, int channel, int formatId)
    {
        this.activity = activity;
        this.uri = uri;
        this.name = name;
        this.listener = listener;
        this.channel = channel;
        this.formatId = formatId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            String path = activity.copyUriToFile(uri, name);
            listener.startPresetLoad(path, channel, false);
        }
        catch (RuntimeException ex)
        {
            // The message is importFailedMessage formatted with the folder name for formatId and
            // the file name; the exception itself is passed to the dialog.
            ErrorDialogs.buildSimpleErrorDialog(activity, activity.getResources().getString(StringIds.importFailedMessage, SoundFolders.getFolderName(formatId), name), ex).show();
        }
    }
}
