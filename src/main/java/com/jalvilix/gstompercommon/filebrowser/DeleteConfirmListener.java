package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;

/**
 * OnClickListener for the confirmation dialog that passes the selected files on.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    private final FileBrowserConfirmListener parent;
    
    DeleteConfirmListener (FileBrowserConfirmListener parent)
    {
        this.parent = parent;
    }
    
    public void onClick (DialogInterface dialog, int which)
    {
        // The live selections list is passed, not a copy.
        parent.browser.fileListCallback.onListLoaded (parent.browser.selections);
    }
}
