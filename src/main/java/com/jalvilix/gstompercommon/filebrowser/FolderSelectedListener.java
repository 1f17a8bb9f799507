/*
 * Opens the folder picked in the folder spinner. A pick is ignored when it is the <recent folders>
 * entry or the folder already shown. A folder that no longer exists is reported in an alert and
 * removed from the list; otherwise it becomes browser.currentPath. The list is rebuilt in both of
 * those cases.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.gstompercommon.StringIds;

import java.util.ArrayList;

/**
 * OnItemSelectedListener for the folder spinner that will open the selected folder.
 */
class FolderSelectedListener implements AdapterView.OnItemSelectedListener
{
    /** The FileBrowserDialog instance that created this listener */
    final FileBrowserDialog browser;
    
    private final ArrayList folders;
    
    /** Used to get localized strings */
    private final Resources resources;
    
    FolderSelectedListener (FileBrowserDialog browser, ArrayList folders, Resources resources)
    {
        this.browser = browser;
        this.folders = folders;
        this.resources = resources;
    }
    
    public void onItemSelected (AdapterView parent, View v, int position, long id)
    {
        // The first callback after spinnerReady is set is swallowed and clears the flag. Spinner
        // reports a selection when its selection is set in code, not only when the user picks.
        if (browser.spinnerReady)
        {
            browser.spinnerReady = false;
        }
        else
        {
            // Entries are TruncatedLabel objects; their text field is the path compared and opened
            // below.
            String newPath = ((TruncatedLabel) folders.get (position)).text;
        
            if (newPath.equals ("<recent folders>") == false &&
                browser.currentPath.equals (newPath) == false)
            {
                // For folder type 12, the factory folder label is not checked on disk.
                boolean isFolderBank = newPath.equals (FileBrowserDialog.getFactoryFolderLabel (browser.folderType)) &&
                                       browser.folderType == 12;
                
                if (isFolderBank == false && FileBrowserDialog.pathExists (newPath) == false)
                {
                    MessageDialogBuilder alert = new MessageDialogBuilder (browser.activity);
                
                    alert
                            .setTitle (resources.getString (StringIds.folderMissingTitle))
                            .setMessage (resources.getString (StringIds.folderMissingMessage, newPath))
                            .setPositiveButton (resources.getString (StringIds.ok), new InvalidFolderListener (this))
                            .show ();
                
                    // If the folder no longer exists, remove the folder from list:
                    folders.remove (position);
                }
                else
                {
                    browser.pendingSelection = null;
                    browser.currentPath = newPath;
                }
            
                // For a missing folder currentPath is unchanged, so this reloads the same folder.
                browser.populateList ();
            }
        }
    }
    
    public void onNothingSelected (AdapterView parent)
    {
        // Do nothing.
    }
}
