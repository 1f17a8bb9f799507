/*
 * Mirrors the state of one set onto a row of views: a shortened name with an optional duration, a
 * pair of indices, a range, a value and several toggles. Each setter stores its value and posts
 * the matching Runnable to its view. setPair, setActive, setSelected and setMuted return early
 * when the value is unchanged, while setHover, setLocked, setRange and setValue post on every
 * call.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.time.TimeFormat;

public class SetInfoPanel extends ViewBackgrounds
{
        public DynamicTextView nameLabel;
        public CustomPaddingToggleButton selectedToggle;
        public CustomPaddingToggleButton activeToggle;
        public CustomToggleButton mutedToggle;
        public CustomButton lockButton;
        public DynamicTextView pairLabel;
        public DynamicTextView rangeLabel;

        public CustomPaddingButton valueButton;

        public boolean activeFlag, selectedFlag, hoverFlag, mutedFlag, lockedFlag;
        
        String name;
        int pairFirst, pairSecond, rangeLow, rangeHigh, value;

        
        public void setName(String name, long ms)
        {
                // The character budget for the name, which a duration reduces.
                int nameLimit = 25;
                String duration;
        	
                // A negative ms means no duration is shown.
                if (ms >= 0)
                {
                	duration = " (" + TimeFormat.formatClock(ms) + ")";         	
                	// The duration takes room from the name, but two characters are given back: a
                	// 7-character duration string lowers the limit from 25 to 20.
                	nameLimit -= duration.length() - 2;
                }
                else
                	duration = null;
                
                // A null or empty name gets a placeholder, which is never shortened.
                if (name == null || name.length() == 0)
                	name = "<unnamed set>";
                else
                	if (name.length() > nameLimit)
                	{
                		// A long name keeps its first nameLimit - 3 characters plus "...". With no
                		// duration that is 22 + 3 = 25 characters.
                		name = name.substring(0, nameLimit - 3) + "...";
                	}
                
                this.name = name;
                
                // The duration is appended after truncation, so it is never cut.
                if (duration != null)
                	this.name += duration;

                nameLabel.post(nameUpdater);
        }
        private Runnable nameUpdater = new SetNameUpdater(this);
        
        public void setPair(int index1, int index2)
        {
                // pairFirst and pairSecond start at 0, so a setPair(0, 0) before any other call
                // posts nothing.
                if (index1 == pairFirst && index2 == pairSecond)
                        return;

                pairFirst = index1;
                pairSecond = index2;
                pairLabel.post(pairUpdater);
        }
        private Runnable pairUpdater = new SetPairUpdater(this);
        
        public void setActive(boolean flag)
        {
                // The flags start false, so a first setActive(false) posts nothing; the same holds
                // for setSelected and setMuted.
                if (flag == activeFlag)
                        return;

                activeFlag = flag;                
                activeToggle.post(activeUpdater);
        }
        private Runnable activeUpdater = new SetActiveUpdater(this);
        
        public void setSelected(boolean flag)
        {
                if (flag == selectedFlag)
                        return;

                selectedFlag = flag;                
                selectedToggle.post(selectedUpdater);
        }
        private Runnable selectedUpdater = new SetSelectedUpdater(this);

        public void setHover(boolean flag)
        {
                hoverFlag = flag;                
                // Hover and muted both post to mutedToggle, and hover posts even when the flag has
                // not changed.
                mutedToggle.post(hoverUpdater);
        }
        
        private Runnable hoverUpdater = new SetHoverUpdater(this);
        
        public void setMuted(boolean flag)
        {
                if (flag == mutedFlag)
                        return;

                mutedFlag = flag;                
                mutedToggle.post(mutedUpdater);
        }
        private Runnable mutedUpdater = new SetMutedUpdater(this);

        public void setLocked(boolean flag)
        {
        	lockedFlag = flag;
        	lockButton.post(lockedUpdater);
        }

        private Runnable lockedUpdater = new SetLockedUpdater(this);

        public void setRange(int value1, int value2)
        {
                // No change check here: every call posts.
                rangeLow = value1;
                rangeHigh = value2;
                rangeLabel.post(rangeUpdater);
        }
        private Runnable rangeUpdater = new SetRangeUpdater(this);

        public void setValue(int n)
        {
                value = n;
                valueButton.post(valueUpdater);
        }
        private Runnable valueUpdater = new SetValueUpdater(this);
}
