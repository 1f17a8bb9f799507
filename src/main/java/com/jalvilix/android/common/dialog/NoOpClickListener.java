/*
 * A click listener that does nothing, for dialogs whose buttons need no extra action.
 */
package com.jalvilix.android.common.dialog;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener 
{
    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        // Just dismiss the dialog
    }
}
