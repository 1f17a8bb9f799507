package com.jalvilix.android.common.listener;

import com.jalvilix.android.common.seekbar.VerticalWheel;

/**
 * A callback that notifies clients of progress changes and tracking
 * of a {@link VerticalWheel}.
 */
public interface VerticalWheelListener {

   /**
    * Notification that the progress level has changed. Clients can use the
    * fromUser parameter to distinguish user-initiated changes from those
    * that occurred programmatically.
    *
    * @param wheel The VerticalWheel whose progress has changed
    * @param progress The current progress level.
    * @param fromUser True if the progress change was initiated by the user.
    */
   void onProgressChanged(VerticalWheel wheel, int progress, boolean fromUser);

   /**
    * Notification that tracking has started.
    * @param wheel The VerticalWheel that started tracking
    */
   void onStartTracking(VerticalWheel wheel);

   /**
    * Notification that tracking has stopped.
    * @param wheel The VerticalWheel that stopped tracking
    */
   void onStopTracking(VerticalWheel wheel);
}
