package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;

/**
 * OnClickListener for the confirmation dialog that asks if it is ok to overwrite an existing file.
 */
class OverwriteConfirmListener implements DialogInterface.OnClickListener
{
    private final FileBrowserConfirmListener owner;
    private final String path;
    
    OverwriteConfirmListener (FileBrowserConfirmListener owner, String path)
    {
        this.owner = owner;
        this.path = path;
    }
    
    public void onClick (DialogInterface dialog, int which)
    {
        // This is reached only after the user accepts overwriting an existing name.
        owner.browser.singleFileCallback.onItemSelected (path);
    }
}
