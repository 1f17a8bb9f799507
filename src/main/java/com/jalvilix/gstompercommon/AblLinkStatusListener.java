/*
 * Receives peer-count changes and, only while the link engine is enabled, passes each count on so
 * it becomes the checkbox's text.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.CheckBox;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.abllink.PeerCountListener;

class AblLinkStatusListener implements PeerCountListener {
	final SettingsPanel parent;
	final CheckBox checkBox;
	final Resources resources;

	AblLinkStatusListener(SettingsPanel parent, CheckBox checkBox, Resources resources) {
		this.parent=parent;
		this.checkBox=checkBox;
		this.resources=resources;
	}

	@Override
	public void onPeerCountChanged(int peers) {
		// Posting through the checkbox runs the text update on the thread that owns the view.
		if (AblLinkManager.isEngineEnabled()) checkBox.post(new AblLinkStatusRunnable(this,peers));
	}
}
