/*
 * Creates the folder named in the new-folder dialog inside browser.currentPath and opens it. If
 * something already exists at that path, an alert says so and the browser stays where it is.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;
import android.widget.TextView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.StringIds;

import java.io.File;

/**
 * OnClickListener for the "new folder" button's confirmation that creates a new folder with the
 * specified name.
 */
class NewFolderConfirmListener implements DialogInterface.OnClickListener
{
    private final TextView input;
    private final NewFolderClickListener owner;

    NewFolderConfirmListener (NewFolderClickListener owner, TextView input)
    {
        this.owner = owner;
        this.input = input;
    }

    public void onClick (DialogInterface dialog, int which)
    {
        final String newName = input.getText ().toString ();
        final String newPath = SoundFolders.joinPath (owner.browser.currentPath, newName); 
        final File file = new File (newPath);
    
        
        // File.exists is true for files as well as folders, so a file with that name also blocks
        // creation.
        if (file.exists ())
        {
            final MessageDialogBuilder alert = new MessageDialogBuilder (owner.browser.activity);
        
            alert
                    .setTitle (owner.resources.getString (StringIds.newFolder))
                    .setMessage (owner.resources.getString (StringIds.folderExists, newName))
                    .setPositiveButton (owner.resources.getString (StringIds.ok), FileBrowserDialog.cancelClickListener)
                    .show ();
        }
        else
        {
            // After mkdir the browser switches currentPath to the new folder and rebuilds the
            // list, so the user lands inside it.
            file.mkdir ();
        
            owner.browser.currentPath = newPath;
            owner.browser.populateList ();
        }
    }
}
