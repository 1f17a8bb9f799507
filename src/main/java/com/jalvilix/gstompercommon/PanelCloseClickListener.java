/*
 * Click handler that dismisses the one dialog it was built with, so each dialog needs its own
 * instance.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

/**
 * Button that closes the given dialog; the owner is stored but not used here.
 */
class PanelCloseClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final Dialog dialog;

    PanelCloseClickListener(PatchEditorActivity owner, Dialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.dismiss();
    }
};
