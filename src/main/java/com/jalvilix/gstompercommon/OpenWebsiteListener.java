/*
 * Dialog handler that opens a web page in a viewer activity, building the address from two string
 * resources.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

class OpenWebsiteListener implements DialogInterface.OnClickListener {
	
	final StompHost owner;
	final Resources resources;
	
	OpenWebsiteListener(StompHost owner, Resources resources) {
		this.owner = owner;
		this.resources = resources;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent browser = new Intent(Intent.ACTION_VIEW, 
			Uri.parse(resources.getString(StringIds.websiteUrl)
			+resources.getString(StringIds.websitePath)));
		// The two strings are joined with no separator in between; request code 3 lets the owner
		// tell this result apart.
		owner.startActivityForResult(browser, 3);
	}

}
