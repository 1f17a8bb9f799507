/*
 * Positive-button listener for RatingDialog. It opens the store page for this package with a VIEW
 * intent, then logs the positive-label event.
 */
package com.jalvilix.vabeast;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalvilix.base.util.PromoTexts;

class MarketLinkClickListener implements DialogInterface.OnClickListener {

	final RatingDialog owner;


	MarketLinkClickListener(RatingDialog host) {
		
		owner = host;
	}


	@Override
	public void onClick(DialogInterface dialog,
			int which) {

		String linkSuffix = owner.getPackageName();
		
		// The package name is appended straight to the resource prefix, with no separator added.
		Uri address = Uri.parse(owner.activity2.getString(R.string.base_market_direct_link) +
				linkSuffix);
		Intent linkIntent = new Intent(Intent.ACTION_VIEW,
				address);
		
		owner.startActivity(linkIntent);

		owner.activity2.onEventLogged(PromoTexts.eventCategory, PromoTexts.positiveLabel);
	}
}
