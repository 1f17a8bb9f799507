/*
 * View click handler that dismisses the dialog it was built with; the click touches only the
 * dialog, not the stored application.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener
{
    final GstBaseApplication app;
    final Dialog dialog;
    
    DismissDialogClickListener(GstBaseApplication app, Dialog dialog)
    {
        this.app = app;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
