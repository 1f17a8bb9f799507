/*
 * Picks one of three color filters for a StateListDrawable each time its state changes, so a
 * single image can be tinted differently by state. DrawableFilters.createToggleDrawableAt builds
 * it with its normal, disabled and extra filters.
 */
package com.jalvilix.android.common.util;

import android.graphics.ColorFilter;
import android.graphics.drawable.StateListDrawable;

public class FilterStateDrawable extends StateListDrawable {
    
	private ColorFilter activeFilter;
	private ColorFilter inactiveFilter;
	private ColorFilter defaultFilter;
	
	public FilterStateDrawable(ColorFilter activeFilter, ColorFilter inactiveFilter, ColorFilter defaultFilter) {
		super();
		this.activeFilter = activeFilter;
		this.inactiveFilter = inactiveFilter;
		this.defaultFilter = defaultFilter;
	}
	
	@Override
    protected boolean onStateChange (int[] stateSet) {
		boolean enabledSet = false; // without the enabled state the default filter applies
		boolean activeSet = false;
		// Pressed or checked sets the active filter, and any other state except enabled sets the
		// inactive one; later states can overwrite earlier ones. For example, {enabled, pressed}
		// ends on active, and {enabled, window_focused} ends on inactive.
		for (int state: stateSet) {
			if (state == android.R.attr.state_pressed || 
					state == android.R.attr.state_checked) {
	            setColorFilter(activeFilter);
	            if (enabledSet) {
	            	break;
	            }
	            activeSet = true;
	        } else if (state == android.R.attr.state_enabled) {
	        	enabledSet = true;
	            if (activeSet) {
	                break;
	            }
	        } else {
	            setColorFilter(inactiveFilter);
	        }
	    }
		// A state set without state_enabled, including an empty one, always ends with the default
		// filter, whatever the loop chose.
		if (!enabledSet) {
			setColorFilter(defaultFilter);
		}
        return super.onStateChange(stateSet);
    }
}
