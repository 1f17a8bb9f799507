/*
 * Copies a compound button's checked state into a SamplePanel's checkedState field each time the
 * button is toggled.
 */
package com.jalvilix.gstompercommon;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.SamplePanel;

class CheckedFlagListener implements CompoundButton.OnCheckedChangeListener {
	CheckedFlagListener(final SynthPageBase synthPage, final SamplePanel firstPanelView) {
    	this.page = synthPage;
    	this.channel = firstPanelView;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean onOff) {
    	channel.checkedState = onOff;
    }
    
    /**
     * Held with the panel but not read when the state changes.
     */
    final SynthPageBase page;
    final SamplePanel channel;
}
