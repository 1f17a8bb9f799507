/*
 * Dialog button handler that opens the pattern file dialog for its fixed slot, passing true where
 * SlotChannelClickListener passes SoundFolders.checkExists.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ReplaceSlotClickListener implements DialogInterface.OnClickListener
{
    final GstomperDialogs editor;
    final int slot;

    ReplaceSlotClickListener(GstomperDialogs dialogs, int index)
    {
        editor = dialogs;
        slot = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        editor.showPatternFileDialog(slot, true);
    }
}
