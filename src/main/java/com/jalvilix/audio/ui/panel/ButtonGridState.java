/*
 * Holds the views and drawables of a grid of selection buttons, a row of step buttons and one
 * toggle, and keeps their displayed state in step with values set from code. Each setter stores
 * the new state in fields and posts one of four preallocated Runnables to a view. The Runnable
 * reads those fields when it runs on the view's thread, so it applies whatever values are current
 * then, not the values passed when it was posted. The view arrays and the toggle must be assigned
 * before any setter is called.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomLinearLayout;
import com.jalvilix.android.common.view.CustomToggleButton;

public class ButtonGridState extends ViewBackgrounds
{
		public CustomLinearLayout container;
		public View[] selectionViews;
		public Drawable selectionOnDrawable;
	    public Drawable selectionOffDrawable;

		public View[] stepViews;
	    public Drawable unselectedDrawable;
	    public Drawable selectedDrawable;
	    public Drawable flaggedDrawable;
	    public Drawable selectedFlaggedDrawable;
	    public Drawable activeStepDrawable;
	    
	    public CustomToggleButton toggleButton;
	    public Drawable onDrawable;
	    public Drawable offDrawable;
	    
	    public CustomButton primaryButton;
	    public CustomButton secondaryButton;
	      
        int selectedIndex;
        int selectedStep;
        boolean[] stepActive;
        boolean flagged;
        public boolean toggleOn = false;
        public boolean checked = false;
        
        public void setSelectedIndex(int index)
        {
                selectedIndex = index;
                // selectionViews needs at least one element. Only its first view serves as the
                // post target, while SelectionUpdater repaints every view in the array.
                selectionViews[0].post(selectionUpdater);
        }

        public void setSteps(int index, boolean flag, boolean[] active)
        {
                selectedStep = index;
                flagged = flag;
                stepActive = active;
                // The active array is stored by reference, not copied. StepUpdater indexes it for
                // each non-selected step when the grid is not flagged, so it needs at least as
                // many entries as stepViews.
                stepViews[0].post(stepUpdater);
        }
        
        public void setToggleOn(boolean on)
        {
                        // Unlike setChecked, this setter posts on every call, even when the value
                        // is unchanged.
                        toggleOn = on;
                        toggleButton.post(toggleUpdater);
        }
        
        public void setChecked(boolean flag)
        {
                // The post is skipped when the checked value has not changed.
                if (flag != checked)
                {
                        checked = flag;
                        toggleButton.post(checkedUpdater);
                }
        }

        /**
         * Created once per instance and reused for every post, so repeated setter calls queue the
         * same object.
         */
        private Runnable selectionUpdater = new SelectionUpdater(this);
        
        private Runnable stepUpdater = new StepUpdater(this);
              
        private Runnable toggleUpdater = new ToggleUpdater(this);
        
        private Runnable checkedUpdater = new CheckedUpdater(this);
        
}
