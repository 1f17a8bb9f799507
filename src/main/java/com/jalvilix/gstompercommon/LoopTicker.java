/*
 * Tick listener given to the playback timer with PlaybackTicker; it wraps the playhead once the
 * cursor reaches end, restores the mode saved by startTimer and posts a position refresh.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.timing.TickListener;

class LoopTicker
		implements TickListener
{
	final SampleEditor owner;

	LoopTicker(SampleEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTick() {
		if (owner.cursor >= owner.end) {
			owner.resetPlayhead();
		}
		owner.setMode(owner.savedMode);
		owner.markers.post(owner.positionUpdater);
	}
}
