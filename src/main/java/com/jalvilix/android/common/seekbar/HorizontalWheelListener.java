package com.jalvilix.android.common.seekbar;

/**
 * A callback that notifies clients of progress changes and tracking
 * of a {@link HorizontalWheel}.
 */
public interface HorizontalWheelListener {

   /**
    * Notification that the progress level has changed. Clients can use the
    * fromUser parameter to distinguish user-initiated changes from those
    * that occurred programmatically.
    *
    * @param wheel The HorizontalWheel whose progress has changed
    * @param progress The current progress level.
    * @param fromUser True if the progress change was initiated by the user.
    */
   void onProgressChanged(HorizontalWheel wheel, int progress, boolean fromUser);

   /**
    * Notification that tracking has started.
    * @param wheel The HorizontalWheel that started tracking
    */
   void onStartTracking(HorizontalWheel wheel);

   /**
    * Notification that tracking has stopped.
    * @param wheel The HorizontalWheel that stopped tracking
    */
   void onStopTracking(HorizontalWheel wheel);
}
