package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * OnKeyListener for the back button that will cause the dialog to be cancelled.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener
{
    public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // It acts only on key release, so the down event of the same press is not consumed twice.
        if ((event.getAction () == KeyEvent.ACTION_UP) &&
            (keyCode == KeyEvent.KEYCODE_BACK))
        {
            dialog.cancel ();
        
            return true;
        }
        else 
            return false;
    }
}
