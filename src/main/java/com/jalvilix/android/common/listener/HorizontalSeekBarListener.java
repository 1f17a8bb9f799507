package com.jalvilix.android.common.listener;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;

/**
 * A callback that notifies clients of progress changes and tracking
 * of a {@link HorizontalSeekBar}.
 */
public interface HorizontalSeekBarListener {

   /**
    * Notification that the progress level has changed. Clients can use the
    * fromUser parameter to distinguish user-initiated changes from those
    * that occurred programmatically.
    *
    * @param seekBar The HorizontalSeekBar whose progress has changed
    * @param progress The current progress level.
    * @param fromUser True if the progress change was initiated by the user.
    */
   void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser);

   /**
    * Notification that tracking has started.
    * @param seekBar The HorizontalSeekBar that started tracking
    */
   void onStartTracking(HorizontalSeekBar seekBar);

   /**
    * Notification that tracking has stopped.
    * @param seekBar The HorizontalSeekBar that stopped tracking
    */
   void onStopTracking(HorizontalSeekBar seekBar);
}
