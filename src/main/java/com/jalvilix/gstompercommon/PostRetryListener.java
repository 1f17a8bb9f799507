/*
 * Each tick posts the retry action to the view. While the panel's settings view is null, ticks are
 * counted, and the fourth such tick, and every one after it, calls onRetryExhausted instead of
 * posting.
 */
package com.jalvilix.gstompercommon;

import android.widget.TextView;

import com.jalvilix.timing.TickListener;

class PostRetryListener implements TickListener {
	final SettingsPanel parent;
	final TextView view;
	final Runnable retryAction;
	int attempts;

	PostRetryListener(SettingsPanel parent, TextView view, Runnable retryAction) {
		this.parent=parent;
		this.view=view;
		this.retryAction=retryAction;
		attempts=0;
	}

	@Override
	public void onTick() {
		if (parent.settingsView==null) {
			if (++attempts>3) {
				parent.onRetryExhausted();
				return;
			}
		}
		view.post(retryAction);
	}
}
