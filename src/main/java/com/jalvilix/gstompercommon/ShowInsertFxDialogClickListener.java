/*
 * Click listener that calls the owner's showInsertFxDialog with the two integers captured at
 * construction, in the same order, ignoring which view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowInsertFxDialogClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int first;
    private final int second;

    ShowInsertFxDialogClickListener(PatchEditorActivity owner, int first, int second)
    {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public void onClick(View v)
    {
        owner.showInsertFxDialog(first, second);
    }
}
