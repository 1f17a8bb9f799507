/*
 * Dialog button handler that imports a content URI as a local sound file. copyUriToFile copies it
 * under fileName, and the returned path goes to loadSoundFile together with channel, count and
 * false. A RuntimeException from either the copy or the load is caught and shown as an error
 * dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.net.Uri;

import com.jalvilix.android.common.dialog.ErrorDialogs;
import com.jalvilix.audio.library.SoundFolders;

class LoadFileDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final Uri uri;
    final String fileName;
    final StompHost listener;
    final int channel;
    final int count;
    final int formatId;

    LoadFileDialogClickListener(GstomperBaseActivity activity, Uri uri, String fileName, StompHost listener, int channel, int count, int formatId)
    {
        this.activity = activity;
        this.uri = uri;
        this.fileName = fileName;
        this.listener = listener;
        this.channel = channel;
        this.count = count;
        this.formatId = formatId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            String path = activity.copyUriToFile(uri, fileName);
            listener.loadSoundFile(path, channel, count, false);
        }
        catch (RuntimeException ex)
        {
            // The message is importFailedMessage formatted with the folder name for formatId and
            // the file name; the exception itself is passed to the dialog.
            ErrorDialogs.buildSimpleErrorDialog(activity, activity.getResources().getString(StringIds.importFailedMessage, SoundFolders.getFolderName(formatId), fileName), ex).show();
        }
    }
}
