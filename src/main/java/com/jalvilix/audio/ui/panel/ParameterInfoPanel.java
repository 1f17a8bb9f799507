/*
 * Feeds a parameter panel made of a title, a value line built from integer and float readings, and
 * an action button whose icon reflects several state flags. Setters format text or choose an icon
 * on the calling thread, store the result in fields, and post a Runnable to the matching view to
 * apply it. setStates enables a disabled panel before choosing the icon. Both of its paths end in
 * updateIcon, which gives solo state priority over the arm, record and monitor flags.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.audio.math.ValueFormat;

public class ParameterInfoPanel extends ViewBackgrounds
{
        public DynamicSolidTextView titleLabel;
        public DynamicSolidTextView valueLabel;
        public ProgressBar progressBar;
        
        public Drawable iconDefault;
        public Drawable iconFirst;
        public Drawable iconSecond;
        public Drawable iconThird;
        public Drawable iconSolid;
        public Drawable iconDisabled;
        Drawable currentIcon;
        boolean iconActive;

        public String firstUnit;
        public String secondUnit;
        public String valueUnit;
        public String floatUnit;

        public CustomPaddingButton actionButton;
        public boolean enabled;
        
        boolean highlighted, armed, recording, monitoring, soloed;

        String title, countText, valueText, floatText;
               
        /**
         * A null or empty title is shown as a single dash.
         */
        public void setTitle(String title)
        {
                // non-breaking spaces and hyphens keep the title on one line
                this.title =       
                        (title == null || title.length() <= 0) 
                                ? "-" 
                                : title.replaceAll(" ", "\u00A0").replaceAll("-","\u2011");
                
                titleLabel.post(titleUpdater);
        }
        private Runnable titleUpdater = new ParameterTitleUpdater(this);
        
        public void setValues(int firstValue, int secondValue, float floatValue, int firstSize, int secondSize)
        {
            String firstCount, secondCount;
 
                // A size below 1 drops that count. For example, sizes 3 and 0 give "3", a hair
                // space and firstUnit, and sizes both below 1 give an empty string.
                if (firstSize < 1)
            		firstCount = null;
                else
            		firstCount = String.valueOf(firstSize) + "\u200A" + firstUnit;
                
                if (secondSize < 1)
                	secondCount = null;
                else
            		secondCount = String.valueOf(secondSize) + "\u200A" + secondUnit;
                
                // When both counts are present they are joined with a comma and a space, for
                // example "3 units, 2 units".
                if (firstCount != null && secondCount != null)
        			countText = firstCount + ", " + secondCount;
                else if (firstCount != null)
        			countText = firstCount;
                else if (secondCount != null)
        			countText = secondCount;
                else
                	countText = "";
                
                // Only the count text is built here; the value texts and the post come from
                // setValue.
                setValue(firstValue, secondValue, floatValue);
        }
                
        public void setValue(int firstValue, int secondValue, float floatValue)
        {
                // -1 marks a missing reading and shows as a dash. Any second value is appended
                // one-based after a colon, so 120 and 0 give "120", a thin space, valueUnit, then
                // " : 1".
                valueText = firstValue == -1 ? "-" : String.valueOf(firstValue) + "\u2009" + valueUnit;
                
                if (secondValue != -1)
                {
                    	valueText += " : " + String.valueOf(secondValue + 1);
                }

                // The float is compared with -1 exactly. Any other value goes through
                // ValueFormat.formatOneDecimal and gets floatUnit after a thin space.
                floatText = floatValue == -1 ? "-" : ValueFormat.formatOneDecimal(floatValue, false) + "\u2009" + floatUnit;

                // countText, valueText and floatText are all set before this single post.
                valueLabel.post(valueUpdater);
        }
        private Runnable valueUpdater = new ParameterValueUpdater(this);
        
        /**
         * Solo overrides everything and is the only state that marks the icon active. Without
         * solo, armed picks iconFirst, or iconSecond when recording, or iconThird when recording
         * and monitoring; without armed, iconDefault is used.
         */
        void updateIcon()
        {
        	if (soloed)
    		{
    			currentIcon = iconSolid;
    		    iconActive = true;
    		}
        	else
        	{
        		if (armed)
        		{
        			if (recording)
        				currentIcon = monitoring ? iconThird : iconSecond;
        			else
        				currentIcon =  iconFirst;
        			
    				iconActive = false;
        		}
        		else
        		{
        			currentIcon = iconDefault;
    				iconActive = false;
        		}
        	}
        	actionButton.post(iconUpdater);
        }
        
        public void setStates(boolean soloFlag, boolean armFlag, boolean recordFlag, boolean monitorFlag, boolean highlightFlag)
        {
                armed = armFlag;
                recording = recordFlag;
                monitoring = monitorFlag;
                soloed = soloFlag;
                highlighted = highlightFlag;
                // Any state update enables a disabled panel, and setEnabledState(true) then runs
                // updateIcon itself.
                if (!enabled)
                	setEnabledState(true);
                else
                	updateIcon();
        }

        /**
         * Disabling shows iconDisabled. In both branches the icon Runnable is posted first and
         * enabledUpdater second, so two Runnables are queued per call.
         */
        public void setEnabledState(boolean flag)
        {
                enabled = flag;
                if (flag)
        		{
                	updateIcon();
        		}
                	else
                	{
                		currentIcon = iconDisabled;
                		iconActive = false;
                		actionButton.post(iconUpdater);         		
                	}
                actionButton.post(enabledUpdater);
        }
        private Runnable iconUpdater = new ParameterIconDrawableUpdater(this);
        private Runnable enabledUpdater = new ParameterEnabledUpdater(this);
                        
}
