/*
 * On a tap, builds and shows the help dialog through the owning dialogs object, then logs a Help
 * Documentation event.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class DocumentationClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    DocumentationClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.createHelpDialog().show();
        owner.activity2.onEventLogged("Help", "Documentation");
    }
}
