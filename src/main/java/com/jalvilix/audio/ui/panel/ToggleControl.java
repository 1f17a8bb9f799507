/*
 * Holds a toggle button and its checked state; setOn records a new state and posts one reused task
 * to the button only when the state changes, so a first setOn(false) posts nothing.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.CustomToggleButton;

public class ToggleControl extends ViewBackgrounds
{
	public CustomToggleButton toggleButton;
	
	public int selectedIndex = -1;
	
	boolean checkedState;
	
	private Runnable updateToggleTask = new SetCheckedTask(this);

	public void setOn(boolean enabled)
	{
		if (enabled != checkedState)
		{
			checkedState = enabled;
			
			toggleButton.post(updateToggleTask);
		}
	}
}
