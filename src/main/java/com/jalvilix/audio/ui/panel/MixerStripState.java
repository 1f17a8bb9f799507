/*
 * Holds the views of one mixer strip and keeps its title style, expanded layout, mute, index, lock
 * and numeric value. Each public setter stores its value in package fields and posts a dedicated
 * Runnable to one of the strip's views. When it runs, that Runnable either calls back into the
 * package-private apply methods here or sets a view directly, always reading the fields at that
 * moment. The index button uses a value from -1 to 2 to pick one of four drawables, each with an
 * on and an off variant chosen by the flagged field. Lock state swaps the on and off buttons'
 * drawables and active states together with the slider's lock.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class MixerStripState extends ViewBackgrounds
{
	public CustomButton titleButton;
	public CustomButton menuButton;
    public CustomPaddingButton indexButton;
    public Drawable minusOneOffDrawable;
    public Drawable zeroOffDrawable;
    public Drawable oneOffDrawable;
    public Drawable twoOffDrawable;
    public Drawable minusOneOnDrawable;
    public Drawable zeroOnDrawable;
    public Drawable oneOnDrawable;
	public Drawable twoOnDrawable;
	
	public CustomPaddingToggleButton muteToggle;
	public VerticalSeekBar levelSlider;
	
	public CustomButton startButton;
	public CustomButton endButton;
	
	public CustomButton altStartButton;
	public CustomButton altEndButton;
	public CustomButton extraButton;

	
	public CustomButton upButton;
	public CustomButton downButton;
	public CustomButton leftButton;
	public CustomButton rightButton;
	
	public Drawable onButtonLockedDrawable;
	public Drawable onButtonUnlockedDrawable;
	public Drawable offButtonLockedDrawable;
	public Drawable offButtonUnlockedDrawable;
	
	public CustomButton onButton;
	public CustomButton offButton;
	
	public CharSequence normalTitle;
	public CharSequence shortTitle;
	
	public DynamicTextView valueLabel;
	
	public boolean expanded = false;
	
	/**
	 * Both start at -1. For value this means a first setValue with any number other than -1 posts.
	 */
	int index = -1;
        int value = -1;
	/**
	 * 0 shows normalTitle and 1 shows shortTitle; any other style leaves the title as it is.
	 */
	int titleStyle;
	/**
	 * flagged selects the On variants of the index drawables and changes only through
	 * setIndexAndFlag. locked and muted are read by their Runnables.
	 */
	boolean flagged, locked, muted;
        

	void applyTitleStyle(int titleStyle)
	{
        	switch (titleStyle)
        	{
        	        // The normal title is reset to full horizontal scale, undoing the 0.95 squeeze
        	        // applied for the short title.
        	        case 0: 
        	                titleButton.setText(normalTitle);
        	                titleButton.setTextScaleX(1);
        	                break;
        	                
        	        case 1: 
        	                titleButton.setText(shortTitle);
        	                titleButton.setTextScaleX(0.95f);
        	                break;
        	}
	}

        public void setExpanded(boolean flag)
        {
                expanded = flag;
                
                // startButton is only the post target; MixerVisibilityUpdater decides which
                // buttons are shown.
                startButton.post(expandUpdater);
        }
        private Runnable expandUpdater = new MixerVisibilityUpdater(this);

        public void setTitleStyle(int titleStyle)
        {
                this.titleStyle = titleStyle;
                
                titleButton.post(titleUpdater);
        }
        private Runnable titleUpdater = new MixerTitleUpdater(this);
        
        public void setMuted(boolean flag)
        {
                muted = flag;
                
                muteToggle.post(muteUpdater);
        }
        private Runnable muteUpdater = new MixerMuteUpdater(this);
        
        /**
         * Runs through MixerIndexUpdater on the view's thread. -1 makes the button inactive and 0
         * to 2 make it active; values outside -1 to 2 change nothing.
         */
        void setIndexState(int indexState, boolean flag)
	{
        	switch (indexState)
        	{
        	        case -1: 
        	                setBackground(indexButton, flag ? minusOneOnDrawable : minusOneOffDrawable);
        	                indexButton.setActive(false);
        	                break;
        	                
        	        case 0: 
        	                setBackground(indexButton, flag ? zeroOnDrawable : zeroOffDrawable);
        	                indexButton.setActive(true);
        	                break;
        	        case 1: 
        	    	        setBackground(indexButton, flag ? oneOnDrawable : oneOffDrawable);
        	    	        indexButton.setActive(true);
        	                break;
        	        case 2: 
        	    	        setBackground(indexButton, flag ? twoOnDrawable : twoOffDrawable);
        	    	        indexButton.setActive(true);
        	                break;
        	}
	}
	
        /**
         * Keeps the current flagged value, so the drawable variant stays whatever the last
         * setIndexAndFlag chose.
         */
        public void setIndex(int n)
        {
                index = n;
                
                indexButton.post(indexUpdater);
        }

        public void setIndexAndFlag(int n, boolean flag)
        {
                index = n;
                flagged = flag;
                
                indexButton.post(indexUpdater);
        }

        private Runnable indexUpdater = new MixerIndexUpdater(this);
        
        /**
         * Lock and unlock mirror each other. Locking makes offButton active and onButton inactive,
         * unlocking does the reverse, and each button gets the matching locked or unlocked
         * drawable.
         */
        void applyLocked(boolean flag)
        {
	    if (flag)
	    {
	       setBackground(onButton, onButtonLockedDrawable);
	       onButton.setActive(false);
	       setBackground(offButton, offButtonLockedDrawable);
	       offButton.setActive(true);
	    }
  	    else
	    {
	       setBackground(onButton, onButtonUnlockedDrawable);
	       onButton.setActive(true);
	       setBackground(offButton, offButtonUnlockedDrawable);
	       offButton.setActive(false);
	    }
	    // The slider's lock follows the same flag in both branches.
	    levelSlider.setLocked(flag);
        }
        
	public void setLocked(boolean flag)
	{
            locked = flag;
            onButton.post(lockUpdater);
	}
        
        private Runnable lockUpdater = new MixerLockUpdater(this);
	
	public void setValue(int v)
	{
            // An unchanged value is dropped, so the label is only reposted when the number
            // changes.
            if (v != value)
            {
                value = v;
            
                valueLabel.post(valueUpdater);
            }
	}

        private Runnable valueUpdater = new MixerValueUpdater(this);

}
