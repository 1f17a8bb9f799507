/*
 * Shows a zero-based number as one-based text: setNumber(0) stores "1" and posts
 * NumberLabelUpdater to put it in the label.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.DynamicTextView;

public class NumberLabel extends ViewBackgrounds
{
	public DynamicTextView label;
	
	String text;

    
    public void setNumber(int n)
    {
            text = String.valueOf(n + 1);
            label.post(updater);
    }

	private Runnable updater = new NumberLabelUpdater(this);        
}
