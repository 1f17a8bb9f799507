/*
 * Tick callback that turns the pad 8 degrees per tick. While autoFadeOnVisibility is set and the
 * pad is shown, it queues a redraw; otherwise 10 ticks in a row stop the animator.
 */
package com.jalvilix.android.common.xypad;

import com.jalvilix.timing.TickListener;

class AnimationTick implements TickListener {
	final XyPadAnimator owner;

	AnimationTick(XyPadAnimator animator) {
		owner = animator;
	}

	@Override
	public void onTick() {
		int angle = owner.pad.rotationAngle + 8;
		// Wraps past 359, so 356 becomes 4.
		if (angle >= 360)
			angle -= 360;
		owner.pad.rotationAngle = angle;

		if (AbsXyPad.autoFadeOnVisibility && owner.pad.isShown()) {
			owner.frameCount = 0;
			// post runs the redraw on the view's UI thread rather than on the ticking thread.
			owner.pad.post(owner.pad.invalidateTask);
		} else if (++owner.frameCount >= 10) {
			owner.stop();
		}
	}
}
