/*
 * Click handler that runs onSampleStart on the dialogs object, then reports an "Add-On Packs"
 * event through the activity's event logger, whatever view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class AddOnPacksListener implements View.OnClickListener
{
    final GstomperDialogs editor;

    AddOnPacksListener(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(View view)
    {
        editor.onSampleStart();
        editor.activity2.onEventLogged("Add-On Packs", "GET MORE SYNTHPRESETS");
    }
}
