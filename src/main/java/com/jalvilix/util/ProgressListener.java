/*
 * Callback pair for step-counted work: a total, then one call per finished step.
 */
package com.jalvilix.util;

/**
 * Told by a long load, save or edit how many steps it has and each time one is done.
 */
public interface ProgressListener {

	public void setTotal(int total);

	public void advance();
}
