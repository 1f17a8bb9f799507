/*
 * Drives one key button. Label and condensed changes are stored and applied through
 * KeyTextUpdater, while showPressed and showReleased post background swaps, optionally after a
 * delay in milliseconds.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;

public class KeyButtonState extends ViewBackgrounds
{
	public ReleaseAwarePaddingButton keyButton;
	public Drawable pressedDrawable;
	public Drawable releasedDrawable;
    
	public String labelPrefix;
    public float textScale;
    
    String label;
    boolean condensed;
    
    public void setLabelIndex(int i)
    {
    	// With no prefix set, no label is built and nothing is posted, so the key keeps its
    	// current text.
    	if (labelPrefix != null)
    	{
                // The index is appended as decimal text: prefix "K" and i of 4 give "K4".
                label = labelPrefix + String.valueOf(i);
                keyButton.post(labelUpdater);
    	}
    }
    
    public void showPressed(long delay)
    {
    	// A zero or negative delay posts at once; both paths run the Runnable on the view's
    	// thread.
    	if (delay > 0)
    		keyButton.postDelayed(pressUpdater, delay);
    	else
    		keyButton.post(pressUpdater);
    }

    public void showReleased(long delay)
    {
    	if (delay > 0)
    		keyButton.postDelayed(releaseUpdater, delay);
    	else
    		keyButton.post(releaseUpdater);
    }
    
    public void setCondensed(boolean flag)
    {
    	// Condensed state only changes the bottom padding in KeyTextUpdater, so the label Runnable
    	// is reposted to reapply it.
    	if (flag != condensed)
    	{
    		condensed = flag;
    		keyButton.post(labelUpdater);
    	}
    }
    
    private Runnable pressUpdater = new KeyPressUpdater(this);
    private Runnable releaseUpdater = new KeyReleaseUpdater(this);
    private Runnable labelUpdater = new KeyTextUpdater(this);
}
