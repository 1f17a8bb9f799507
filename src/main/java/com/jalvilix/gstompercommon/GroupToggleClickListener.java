/*
 * Toggle handler for a channel group. Checked turns channelOnA on, shows the description column
 * and attaches touch handlers to the key row. Unchecked turns it off, collapses the column and
 * detaches the handlers.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.audio.ui.panel.KeyButtonState;

class GroupToggleClickListener implements View.OnClickListener {
	GroupToggleClickListener(final SynthPageBase synthPage, final View descriptionColumn, final KeyButtonState[] keyRow, final View footer) {
		page = synthPage;
		panel = descriptionColumn;
		buttons = keyRow;
		this.footer = footer;
	}
	
	@Override
	public void onClick(final View v) {
		if (((CustomToggleButton) v).isChecked()) {
			page.audioEngineRef.channelOnA = true;
			panel.setVisibility(View.VISIBLE);
			page.attachTouchHandlers(buttons);
		} else {
			page.audioEngineRef.channelOnA = false;
			// GONE frees the column's space, which updateLayoutWeights then redistributes.
			panel.setVisibility(View.GONE);
			// Always touches exactly 17 keys, so keyRow must hold at least 17 entries or this
			// throws.
			for (int i=0; i<17; i++) {
				page.removeTouchListener((View) buttons[i].keyButton);
			}
		}
		// Runs in both branches, after visibility has changed.
		page.updateLayoutWeights(panel, footer);
	}
	
	final SynthPageBase page;
	final KeyButtonState[] buttons;
	final View panel;
	final View footer;
}
