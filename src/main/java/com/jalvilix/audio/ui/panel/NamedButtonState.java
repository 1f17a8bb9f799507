/*
 * Keeps a text button's enabled state, label and drawable choice, and posts NamedButtonUpdater or
 * NamedButtonTextUpdater to apply them. The drawable comes from three slots, normal, pressed and
 * alt, which setDarkTheme fills from either the light or the dark set. Until setDarkTheme runs the
 * slots are null, so it has to come before the setters that read them.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.ReleaseAwareTextButton;

public class NamedButtonState extends ViewBackgrounds
{
	public ReleaseAwareTextButton textButton;
	
	public Drawable lightNormalDrawable;
	public Drawable darkNormalDrawable;
	public Drawable lightPressedDrawable;
	public Drawable lightAltDrawable;
	public Drawable darkPressedDrawable;
	public Drawable darkAltDrawable;
	
	
	Drawable normalDrawable;
	Drawable pressedDrawable;
	Drawable altDrawable;
	
	public Drawable emptyDrawable;
	Drawable currentDrawable;

    String text;
    boolean secondary;
    boolean altState;
    boolean enabled;
    
    boolean darkTheme;
    
    public void setButtonEnabled(boolean flag)
    {
    	enabled = flag;
    	if (flag)
    	{
    		// When enabled, a secondary state shows alt or pressed according to altState, and
    		// anything else shows normal. When disabled, the text is cleared and emptyDrawable is
    		// shown.
    		currentDrawable = secondary ? (altState ? altDrawable : pressedDrawable) : normalDrawable;
    	}
    	else
    	{
    		text = null;
    		currentDrawable = emptyDrawable;
    	}
		textButton.post(refreshUpdater);
    }
    
    public void setStateWithText(boolean flag, String actionText, boolean altFlag)
    {
    	secondary = flag;
    	// When disabled, the passed text and alt flag are dropped and altState resets to false.
    	// secondary is still recorded, so a later setButtonEnabled(true) picks its drawable from
    	// it.
    	if (enabled)
		{
    		currentDrawable = flag ? (altFlag ? altDrawable : pressedDrawable) : normalDrawable;
			text = actionText == null ? null : actionText;
			altState = altFlag;
		}
		else
		{
			currentDrawable = emptyDrawable;
			text = null;
			altState = false;
		}
		textButton.post(textUpdater);
    }
    
    public void setDarkTheme(boolean theme)
    {
    	darkTheme = theme;
    	// A true flag loads the drawables whose names say light, and false loads the ones whose
    	// names say dark.
    	if (theme)
    	{
    		normalDrawable = lightNormalDrawable;
    		pressedDrawable = lightPressedDrawable;
    		altDrawable = lightAltDrawable;
    	}
    	else
    	{
    		normalDrawable = darkNormalDrawable;
    		pressedDrawable = darkPressedDrawable;
    		altDrawable = darkAltDrawable;
    	}
    }
    
    public void refreshTheme()
    {
    	// Reloads the slots from the public drawable fields but posts nothing and leaves
    	// currentDrawable alone, so the button only shows the change on the next setter call.
    	setDarkTheme(darkTheme);
    }
    
    private Runnable refreshUpdater = new NamedButtonUpdater(this);    
    private Runnable textUpdater = new NamedButtonTextUpdater(this); 
}
