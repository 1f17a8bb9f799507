/*
 * On a tap, starts a view intent for a mailto address built from the support address, with a
 * subject made of the app identity and the user name, then logs a Help Contact event.
 */
package com.jalvilix.gstompercommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.CpuInfo;

class ContactClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    ContactClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        final String _subject = CpuInfo.getAppIdentity() + " : Contact (" + AppState.getUserName() + ")";
        
        try {
            // The subject is URI-encoded so its spaces, colon and parentheses stay inside the
            // mailto query.
            Intent _i = new Intent("android.intent.action.VIEW", Uri.parse("mailto:"+AppState.supportEmail+"?subject=" + Uri.encode(_subject)));
            owner.startActivity(_i);
        } catch(ActivityNotFoundException _e) {}
        
        // Logging runs even when no activity could handle the intent, because that exception is
        // swallowed above.
        owner.activity2.onEventLogged("Help", "Contact");
    }                 
}
