/*
 * Click listener made for one dialog: whatever view it is set on, a click dismisses that dialog,
 * so each dialog needs its own instance.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of a panel dialog; the dismiss listener does the cleanup.
 */
class CloseDialogListener implements View.OnClickListener
{
    private final DialogPanelBase owner;
    private final Dialog dialog;

    CloseDialogListener(DialogPanelBase owner, Dialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
