/*
 * Tick listener for the editor's playback timer: once the engine goes inactive it stops the timer
 * and resets the panel, and while followCursor is set it moves the cursor to the engine position
 * and posts a marker refresh.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.ui.panel.ToggleSliderControl;
import com.jalvilix.timing.TickListener;

class PlaybackTicker
		implements TickListener
{
	final SampleEditor owner;

	PlaybackTicker(SampleEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTick()
	{
		if (!owner.engine.isActive())
		{
			owner.stopTimer();
			ToggleSliderControl panel = owner.panel;
			if (panel != null) {
				panel.reset();
			}
		}
		if (owner.followCursor)
		{
			float position = owner.engine.getPosition();
			int end = owner.end;

            // Caps the playhead at end, e.g. position 1200.5 with end 1000 gives cursor 1000; the
            // int cast then drops any fraction.
            if (position > end)
            {
                position = end;
            }

			owner.setCursor((int)position);
			owner.markers.post(owner.positionUpdater);
		}
	}
}
