/*
 * Application class that keeps two Firebase topic subscriptions in step with the inherited push
 * flags. It also builds the analytics tracker once, on first request, and reuses it.
 */
package com.jalvilix.vabeast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvilix.gstompercommon.GstBaseAnalyticsApplication;

public class GstApplication extends GstBaseAnalyticsApplication {

	Tracker tracker;
		

	public GstApplication() {
		
		// Every instance sets the inherited flag true at construction.
		pendingFlag = true;
	}
	
	@Override
	protected void onAllowPushChanged() {

		// Any messaging failure is swallowed, so a flag change never throws; the topic state may
		// then differ from the flag.
		try {
			
			FirebaseMessaging messaging = FirebaseMessaging.getInstance();
			
			if (allowPushNotifications)
				messaging.subscribeToTopic("news");
			else
				messaging.unsubscribeFromTopic("news");
		} catch (Exception e) {
			
			// ignored
		}
	}

	
	@Override
	protected void onSubscrTestPushChanged() {

		try {
			
			FirebaseMessaging messaging = FirebaseMessaging.getInstance();
			
			if (subscrTestPushNotifications)
				messaging.subscribeToTopic("test");
			else
				messaging.unsubscribeFromTopic("test");
		} catch (Exception e) {
			
			// ignored
		}
	}
	
	
	@Override
	public String buildStoreUrl(String baseUrl, String userParams) {

		// Passes both arguments unchanged to the inherited referrer builder.
		return buildReferrerParams(baseUrl, userParams);
	}

	
	/**
	 * The method is synchronized, so concurrent first callers create only one tracker; every later
	 * call returns the cached instance.
	 */
	@Override
	protected synchronized Tracker getVariantIndex() {
		
		if (tracker == null) {
			
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			
			Tracker mainTracker = analytics.newTracker(R.xml.app_tracker);
			
            mainTracker.c(true);

			tracker = mainTracker;
		}

		return tracker;
	}
	
}
