package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;

/**
 * OnClickListener for response to an attempt to open an invalid folder. Just dismisses the alert
 * dialog.
 */
class InvalidFolderListener implements DialogInterface.OnClickListener
{
    /**
     * The owner is stored but never read.
     */
    final FolderSelectedListener owner;
    
    InvalidFolderListener (FolderSelectedListener owner)
    {
        this.owner = owner;
    }
    
    /**
     * The alert closes by itself. The bad folder was already removed from the list.
     */
    public void onClick (DialogInterface dialog, int which)
    {
        // Do nothing. Dismiss dialog box and continue.
    }
}
