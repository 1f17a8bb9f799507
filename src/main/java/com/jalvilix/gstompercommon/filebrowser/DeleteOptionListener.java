/*
 * Turns the option button of a file browser into a delete step. A click opens a second browser in
 * mode 3 on the same folder, with this object as the callback for its file list. The chosen paths
 * come back through onListLoaded, which deletes them and their companion files. The first
 * browser's dialog is then dismissed and show3 is called on it again.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.view.View;

import com.jalvilix.time.FileCopier;

import java.io.File;
import java.util.ArrayList;

/**
 * The option button of a load browser: opens its folder in a delete browser, deletes the files
 * chosen there (with their embedded variants) and shows the load browser again with its folder
 * listed anew.
 */
public class DeleteOptionListener implements View.OnClickListener, ListLoadListener
{
    final FileBrowserDialog browser;

    public DeleteOptionListener (FileBrowserDialog browser)
    {
        this.browser = browser;
    }

    public void onClick (View view)
    {
        // The delete browser takes the same folder type and starts at the folder the first browser
        // is showing.
        final FileBrowserDialog deleteBrowser = new FileBrowserDialog (browser.activity, 3).withType (browser.folderType).setFileListCallback (this);
        deleteBrowser.currentPath = browser.currentPath;
        deleteBrowser.show3 ();
    }

    public void onListLoaded (ArrayList list)
    {
        for (Object path : list)
        {
            // Three candidates per chosen path: the path itself, the path plus rootLabel, and that
            // name plus "e". Only those that exist as regular files are passed to
            // FileCopier.delete.
            final String[] files = { (String) path, path + browser.rootLabel, path + browser.rootLabel + "e" };
            for (String file : files)
            {
                if (new File (file).isFile ())
                    FileCopier.delete (file, false);
            }
        }
        browser.dialog.dismiss ();
        browser.show3 ();
    }
}
