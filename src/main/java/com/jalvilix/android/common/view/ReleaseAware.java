/*
 * Views holding one release listener; dispatchRelease reports whether a listener received the
 * call.
 */
package com.jalvilix.android.common.view;

public interface ReleaseAware {
    void setReleaseListener(OnReleaseListener listener);
    boolean dispatchRelease();
}
