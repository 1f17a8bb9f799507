/*
 * Click handler for a button that calls onSampleStart on the shared dialogs object and then logs
 * an event under the "Add-On Packs" category.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class AddOnPacksClickListener implements View.OnClickListener
{
    final GstomperDialogs editor;

    AddOnPacksClickListener(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(View buttonView)
    {
        editor.onSampleStart();
        editor.activity2.onEventLogged("Add-On Packs", "GET MORE SYNTHPRESETS");
    }
}
