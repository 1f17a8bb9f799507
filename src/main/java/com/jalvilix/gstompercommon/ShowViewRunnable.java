/*
 * Makes a page's root view visible when run. loadPage posts it with a delay, and it does nothing
 * if the page or its view is null.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowViewRunnable implements Runnable {

	final NavigablePage owner;
	final BaseScreen page;

	ShowViewRunnable(NavigablePage owner, BaseScreen page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void run() {
		if (page != null && page.rootView != null) {
			page.rootView.setVisibility(View.VISIBLE);
		}
	}
	
}
