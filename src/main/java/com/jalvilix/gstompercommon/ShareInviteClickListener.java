package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Opens the share menu and records a Share/InviteFriends event.
 */
class ShareInviteClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    ShareInviteClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.showMenu( "shrmnu");
        owner.activity2.onEventLogged("Share", "InviteFriends");
    }
}
