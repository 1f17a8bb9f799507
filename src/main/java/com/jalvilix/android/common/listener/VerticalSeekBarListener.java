package com.jalvilix.android.common.listener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * A callback that notifies clients of progress changes and tracking
 * of a {@link VerticalSeekBar}.
 */
public interface VerticalSeekBarListener {

	/**
	 * Notification that the progress level has changed. Clients can use the
	 * fromUser parameter to distinguish user-initiated changes from those
	 * that occurred programmatically.
	 *
	 * @param seekBar The VerticalSeekBar whose progress has changed
	 * @param progress The current progress level.
	 * @param fromUser True if the progress change was initiated by the user.
	 */
	void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

	/**
	 * Notification that tracking has started.
	 * @param seekBar The VerticalSeekBar that started tracking
	 */
	void onStartTracking(VerticalSeekBar seekBar);

	/**
	 * Notification that tracking has stopped.
	 * @param seekBar The VerticalSeekBar that stopped tracking
	 */
	void onStopTracking(VerticalSeekBar seekBar);
}
