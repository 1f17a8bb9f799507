/*
 * Does nothing when clicked, for dialog buttons that need a listener but no action; it only keeps
 * the creating browser.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;

/**
 * OnClickListener that doesn't do anything.
 */
class NoOpClickListener implements DialogInterface.OnClickListener
{
    final FileBrowserDialog browser;
    
    NoOpClickListener (FileBrowserDialog browser)
    {
        this.browser = browser;
    }

    public void onClick (DialogInterface dialog, int which)
    {
    }
}
