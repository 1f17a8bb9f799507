/*
 * On a tap, builds and shows the about dialog through the owning dialogs object, then logs a Help
 * event named About.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    AboutClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.createAboutDialog().show();
        owner.activity2.onEventLogged("Help", "About");
    }
}
