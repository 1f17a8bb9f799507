/*
 * On a tap, shows the owner's menu keyed "hlpmnu" and logs an InviteFriends event under the Help
 * category.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class HelpInviteClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    HelpInviteClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.showMenu( "hlpmnu");
        owner.activity2.onEventLogged("Help", "InviteFriends");
    }
}
