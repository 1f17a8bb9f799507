package com.jalvilix.gstompercommon.filebrowser;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.gstompercommon.LayoutIds;
import com.jalvilix.gstompercommon.StringIds;
import com.jalvilix.gstompercommon.ViewIds;

/**
 * OnClickListener for the "new folder" button that displays a dialog asking for the name of a new
 * folder.
 */
class NewFolderClickListener implements View.OnClickListener
{
    /** The FileBrowserDialog instance that created this listener */
    final FileBrowserDialog browser;

    /** Used to create the dialog */
    final LayoutInflater inflater;

    /** Used to get localized strings */
    final Resources resources;

    NewFolderClickListener (FileBrowserDialog browser, LayoutInflater inflater, Resources resources)
    {
        this.browser = browser;
        this.inflater = inflater;
        this.resources = resources;
    }

    /**
     * Each click inflates a new layout, so the name field always starts empty.
     */
    public void onClick (View view)
    {
        // It is inflated with a null parent because the dialog builder attaches the view.
        final View dialogLayout = inflater.inflate (LayoutIds.newFolderDialog, null);
        final EditText nameText = (EditText) dialogLayout.findViewById (ViewIds.newFolderName);
        final MessageDialogBuilder alert = new MessageDialogBuilder (browser.activity);

        alert.setTitle (resources.getString (StringIds.newFolder))
                .setView (dialogLayout)
                .setPositiveButton (resources.getString (StringIds.ok), new NewFolderConfirmListener (this, nameText))
                .setNegativeButton (resources.getString (StringIds.cancel), FileBrowserDialog.cancelClickListener)
                .show ();
    }
}
