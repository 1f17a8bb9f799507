/*
 * Plain holder for an instrument's groups, controls, name, description and modified flag, with no
 * validation.
 */
package com.jalvilix.audio.library;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.ControlState;

public class SfzInstrument {

	public AudioSourceGroup[] groups;

	public ControlState[] controls;

	public String name = null;

	public String description = null;

	public boolean modified = false;
}
