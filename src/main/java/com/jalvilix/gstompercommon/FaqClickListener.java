/*
 * Opens the FAQ address held in string resources with a view intent, then logs a Help FAQ event.
 */
package com.jalvilix.gstompercommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FaqClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    FaqClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        // If no activity handles the intent, the exception is swallowed, so nothing visible
        // happens but the event below is still logged.
        try {
            Intent _i = new Intent("android.intent.action.VIEW", Uri.parse(
                owner.getResources().getString(StringIds.faqUrl)));
            owner.startActivity(_i);
        } catch(ActivityNotFoundException _e) {}
        
        owner.activity2.onEventLogged("Help", "FAQ");
    }                   
}
