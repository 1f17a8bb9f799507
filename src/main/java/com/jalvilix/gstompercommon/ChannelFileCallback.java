/*
 * File browser callback that hands the chosen path, the channel part and the replace flag to
 * saveSampleFileAsync, then records the path in the static sSamplePath shared by all dialogs.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class ChannelFileCallback implements ItemSelectListener
{
    final GstomperDialogs editor;
    final NoteGridPart channel;
    final boolean replaceFlag;

    ChannelFileCallback(GstomperDialogs dialogs, NoteGridPart state, boolean replace)
    {
        editor = dialogs;
        channel = state;
        replaceFlag = replace;
    }

    @Override
    public void onItemSelected(String path)
    {
        editor.saveSampleFileAsync(path, channel, replaceFlag);
        GstomperDialogs.sSamplePath = path;
    }
}
