package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

/**
 * Long press toggles the volume link on the pressed button and logs it.
 */
class LinkToggleLongClickListener implements View.OnLongClickListener {
	final PatchEditorActivity owner;

	LinkToggleLongClickListener(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {
		owner.audioEngineRef.toggleLinkFaders((CustomButton)view);
		owner.activity2.onEventLogged("MixerVolLink","TOGGLE");
		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}
}
