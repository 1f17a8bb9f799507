/*
 * On every timer tick, pushes the current AudioSession.progress into the target progress bar
 * through the page's setProgressValue.
 */
package com.jalvilix.gstompercommon;

import android.widget.ProgressBar;

import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.timing.TickListener;

class ProgressUpdateTask implements TickListener {
	ProgressUpdateTask(final SynthPageBase synthPage, final ProgressBar bar) {
		page = synthPage;
		targetBar = bar;
	}
	
	@Override
	public void onTick() {
    	page.setProgressValue(AudioSession.progress, targetBar);		
	}
	
	final SynthPageBase page;
	final ProgressBar targetBar;
}
