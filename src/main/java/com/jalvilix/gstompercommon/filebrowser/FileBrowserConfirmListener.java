/*
 * Handles the browser's OK button by branching on browser.mode. In modes 0 and 1 it hands the
 * first selected path to singleFileCallback. In mode 2 it builds a path from the typed name, asks
 * before overwriting an existing file, and reports the path. In mode 3 it asks for confirmation
 * and lets DeleteConfirmListener pass all selections to fileListCallback. Each branch that acts
 * also calls rememberFolder with the current folder, except modes 0 and 1 when folderType is 18.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.DrawableIds;
import com.jalvilix.gstompercommon.StringIds;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;

/**
 * OnClickListener for the confirmation ("OK") button that handles the response to the file browser
 * confirmation based on the browser dialog's current mode.
 */
class FileBrowserConfirmListener implements DialogInterface.OnClickListener
{
    /** The FileBrowserDialog instance that created this listener */
    final FileBrowserDialog browser;
    
    /** Used to get localized strings */
    private final Resources resources;

    FileBrowserConfirmListener (FileBrowserDialog browser, Resources resources)
    {
        this.browser = browser;
        this.resources = resources;
    }
    
    public void onClick (DialogInterface dialog, int which)
    {
        final MessageDialogBuilder alert;
        final String title;
        
        switch (browser.mode)
        {
            case 0:
            case 1:
                // With nothing selected nothing happens; with several selections only the first
                // one is reported.
                if (browser.selections.size () > 0)
                {
                    final String selectedPath = (String) browser.selections.get (0);
                
                    browser.singleFileCallback.onItemSelected (selectedPath);
                
                    if (browser.folderType != 18)
                        browser.rememberFolder (browser.currentPath);
                }
                break;
    
            case 2:
                String newFileName;
                
                // Reads the typed name; a null or empty result skips the whole branch,
                // rememberFolder included.
                if (browser.nameEdit.getText () != null)
                    newFileName = browser.nameEdit.getText ().toString ();
                else
                    newFileName = null;

                if (newFileName != null && newFileName.length () > 0)
                {
                    // rootLabel is appended to the typed name before joining, so typing kick in
                    // folder F yields joinPath(F, "kick" + rootLabel).
                    final String fullPath = SoundFolders.joinPath (browser.currentPath, newFileName + browser.rootLabel);
                
                    final boolean baseNameExists;
                    
                    // A caller-supplied overwriteCheckCallback replaces the default
                    // SoundFolders.hasVariantFiles test for an existing file.
                    if (browser.overwriteCheckCallback != null)
                        baseNameExists = browser.overwriteCheckCallback.accept (fullPath);
                    else
                        baseNameExists = SoundFolders.hasVariantFiles (fullPath);

                    if (baseNameExists == true)
                    {
                        final String message;
                    
                        // The warning uses the base name of fullPath. A caller-supplied
                        // overwriteMsgCallback builds the whole message; otherwise the localized
                        // overwriteMessage is formatted with that name and actionLabel.
                        if (browser.overwriteMsgCallback != null)
                            message = browser.overwriteMsgCallback.transform (SoundFolders.getBaseName (fullPath));
                        else
                            message = resources.getString (StringIds.overwriteMessage, SoundFolders.getBaseName (fullPath), browser.actionLabel);
                    
                        alert = new MessageDialogBuilder (browser.activity);
                        title = resources.getString (StringIds.overwriteTitle);
                    
                        // OK forwards fullPath through OverwriteConfirmListener to
                        // singleFileCallback; Cancel uses the shared cancel listener, so nothing
                        // is reported.
                        alert
                                .setTitle (title)
                                .setIcon (DrawableIds.warningIcon)
                                .setMessage (message)
                                .setPositiveButton (resources.getString (StringIds.ok), new OverwriteConfirmListener (this, fullPath))
                                .setNegativeButton (resources.getString (StringIds.cancel), FileBrowserDialog.cancelClickListener)
                                .show ();
                    }
                    else
                    {
                        // There is no clash, so the path is reported at once without a prompt.
                        browser.singleFileCallback.onItemSelected (fullPath);
                    }
                
                    // Runs whether or not the overwrite prompt was shown.
                    browser.rememberFolder (browser.currentPath);
                }
                break;
                
            case 3:
                /*
                 * Selections are added to browser.selections when they are
                 * clicked.
                 */
                
                if (browser.selections.size () > 0)
                {
                    // Only the OK button's DeleteConfirmListener passes browser.selections on to
                    // fileListCallback, and it reads that list when it is clicked, not now.
                    alert = new MessageDialogBuilder (browser.activity);
                
                    title = resources.getString (StringIds.deleteTitle, browser.actionLabel);
                
                    alert
                            .setTitle (title)
                            .setIcon (DrawableIds.warningIcon)
                            .setMessage (resources.getString (StringIds.deleteMessage, browser.actionLabel))
                            .setPositiveButton (resources.getString (StringIds.ok), new DeleteConfirmListener (this))
                            .setNegativeButton (resources.getString (StringIds.cancel), FileBrowserDialog.cancelClickListener)
                            .show ();
                
                    browser.rememberFolder (browser.currentPath);
                }
                break;

            default:
                break;
        }
    }
}
