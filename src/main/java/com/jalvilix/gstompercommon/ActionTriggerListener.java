/*
 * Callback that, each time its action fires, asks the owning StompHost to show its pattern menu,
 * always passing 4.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class ActionTriggerListener implements ActionCallback {
	
	final StompHost owner;
	
	ActionTriggerListener(StompHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction() {
		owner.showPatternMenu(4);
	}

}
