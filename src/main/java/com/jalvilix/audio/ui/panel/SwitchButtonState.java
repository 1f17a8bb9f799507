/*
 * Controls a two-part switch: an on/off state button, and a value button whose drawable is chosen
 * from four values, each with a flagged variant. Setters store the state and post
 * SwitchPressUpdater or SwitchValueUpdater, which apply it when run.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomPaddingButton;

public class SwitchButtonState extends ViewBackgrounds
{
	public CustomPaddingButton stateButton;
	public Drawable offDrawable;
	public Drawable onDrawable;
	public boolean on;
	
	public CustomPaddingButton switchButton;
	public Drawable minusOneDrawable;
	public Drawable zeroDrawable;
	public Drawable oneDrawable;
	public Drawable twoDrawable;
    public Drawable minusOneOnDrawable;
    public Drawable zeroOnDrawable;
    public Drawable oneOnDrawable;
	public Drawable twoOnDrawable;
	/**
	 * value starts at -1. valueFlag keeps its last setting when setValue is used instead of
	 * setValueAndFlag.
	 */
	int value = -1;
    boolean valueFlag;
	
	public void setOn(boolean flag)
	{
		on = flag;
		stateButton.post(stateUpdater);
	}
	
	void setValueState(int stateValue, boolean flag)
	{
		// -1 makes the switch button inactive and 0 to 2 make it active; any other value changes
		// nothing.
		switch (stateValue)
		{
			case -1: setBackground(switchButton, flag ? minusOneOnDrawable : minusOneDrawable); switchButton.setActive(false); break;
			case 0:  setBackground(switchButton, flag ? zeroOnDrawable : zeroDrawable); switchButton.setActive(true); break;
			case 1:  setBackground(switchButton, flag ? oneOnDrawable : oneDrawable); switchButton.setActive(true); break;
			case 2:  setBackground(switchButton, flag ? twoOnDrawable : twoDrawable); switchButton.setActive(true); break;
		}
	}
	
	public void setValue(int v)
	{
		value = v;
		switchButton.post(valueUpdater);
	}
	
	public void setValueAndFlag(int v, boolean flag)
	{
		value = v;
		valueFlag = flag;
		switchButton.post(valueUpdater);
	}
	
	private Runnable stateUpdater = new SwitchPressUpdater(this);
	private Runnable valueUpdater = new SwitchValueUpdater(this);
}
