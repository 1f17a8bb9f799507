package com.jalvilix.android.common.ui;

// Marker for views that receive the dispatched touch events themselves.
public interface SelfTouchable {

}
