/*
 * On a tap, builds and shows the privacy policy dialog through the owner, then logs a Help
 * PrivacyPolicy event.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    PrivacyPolicyClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.createPrivacyDialog().show();
        owner.activity2.onEventLogged("Help", "PrivacyPolicy");
    }
}
