/*
 * Single-method callback that a caller hands over and that is run when the related event happens.
 */
package com.jalvilix.core;

/**
 * An action handed to a dialog, task or screen, run when that event happens.
 */
public interface ActionCallback {

	public void onAction();
}
