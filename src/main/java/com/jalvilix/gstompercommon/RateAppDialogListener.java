/*
 * On confirm, builds a URL from a string-resource prefix plus the app's package name. It opens the
 * URL with an ACTION_VIEW intent and logs the rating event.
 */
package com.jalvilix.gstompercommon;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

class RateAppDialogListener implements DialogInterface.OnClickListener {

    final BaseScreen owner;
    final Resources resources;
    
    RateAppDialogListener(BaseScreen owner, Resources resources) {
        this.owner = owner;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName;
        
        // If no app can handle the intent, startActivity throws ActivityNotFoundException, which
        // is caught here, so the rating event is not logged in that case.
        try {
            packageName = owner.getPackageName();
            
            // The URL is the resource prefix followed directly by the package name, with no
            // separator added.
            String url = resources.getString(StringIds.RATING_URL_PREFIX) + packageName;
            
            // Open the rating page for this app
            Intent launchBrowser = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
            );
            
            owner.startActivity(launchBrowser);
            owner.activity2.onEventLogged("Rating", "Support App");
        } catch(ActivityNotFoundException anfe) {
            
        }
    }
}
