/*
 * Mutable index and two flags; reset returns them to -1 and false.
 */
package com.jalvilix.audio.engine2;

public class ControlState {
	public int index = -1;
	public boolean flagA = false;
	public boolean flagB = false;

	public void reset() {
		index = -1;
		flagA = false;
		flagB = false;
	}
}
