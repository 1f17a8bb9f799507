/*
 * A dialog button press has the owner share an invite, passing the string shrdlg, then logs the
 * InviteFriends event under SharePopup.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class InviteFriendsDialogListener implements DialogInterface.OnClickListener {

    final BaseScreen owner;

    InviteFriendsDialogListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.shareInvite("shrdlg");
        owner.activity2.onEventLogged("SharePopup", "InviteFriends");
    }
}
