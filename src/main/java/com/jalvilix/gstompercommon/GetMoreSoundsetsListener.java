/*
 * Click handler that calls the owner's onSampleStop and then logs an "Add-On Packs" event through
 * activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class GetMoreSoundsetsListener implements View.OnClickListener {
	
	final StompHost owner;
	
	GetMoreSoundsetsListener(StompHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.onSampleStop();
		owner.activity2.onEventLogged("Add-On Packs", "GET MORE SOUNDSETS");
	}

}
