/*
 * Click listener that calls the owner's showInsertFxReset with the two integers captured at
 * construction, in order, ignoring which view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowInsertFxResetClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int first;
    private final int second;

    ShowInsertFxResetClickListener(PatchEditorActivity owner, int first, int second)
    {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public void onClick(View v)
    {
        owner.showInsertFxReset(first, second);
    }
}
