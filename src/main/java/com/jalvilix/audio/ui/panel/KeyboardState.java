/*
 * Tracks an on-screen keyboard's mode, octave and key states and mirrors them onto its views
 * through posted Runnables. Incoming note numbers are mapped to key positions relative to the
 * current octave, and each KeyButtonState then schedules its own pressed or released background.
 * Changing the octave relabels every key and resets all keys to released. Mode decides which of
 * three mode views is shown and gates the pressed and toggled flags.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomTextView;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.ReleaseAwareButton;

public class KeyboardState extends ViewBackgrounds
{
    public KeyButtonState[] keys;

    public CustomButton upButton;
    public CustomButton downButton;
    public CustomTextView octaveLabel;
    
	public View modeViewTwo;
    public VerticalWheel firstWheel;
    public VerticalWheel secondWheel;
    public VerticalWheel thirdWheel;

    public CustomButton auxButtonA;
    public CustomButton auxButtonB;
    public CustomButton auxButtonC;

    public boolean pressed;
    public boolean toggled;
    
    /**
     * Takes the values 0, 1 or 2. setPressed only lets a true flag through in mode 0, and
     * setToggled only in mode 1.
     */
    int mode;
    public ReleaseAwareButton modeViewZero;
	public CustomToggleButton modeViewOne;

	/**
	 * Starts at -1, so a first setOctave call with any other value counts as a change and labels
	 * the keys.
	 */
	int octave = -1;

	public void setMode(int m)
	{
		// Without modeViewTwo the mode is not stored at all, so mode keeps its previous value.
		if (modeViewTwo == null)
			return;
		
		mode = m;
		modeViewTwo.post(modeUpdater);
	}

	public void setPressed(boolean flag)
	{
		// Outside mode 0 a press request is turned into a release.
		if (mode != 0)
			flag = false;
		if (flag != pressed)
		{
			pressed = flag;
			modeViewZero.post(pressUpdater);
		}
	}
    
    public void setToggled(boolean flag)
    {
    	if (mode != 1)
    		flag = false;
        if (flag != toggled)
        {
        	toggled = flag;
        	modeViewOne.post(toggleUpdater);
        }
    }
    
	public void setOctave(int o)
	{
		if (o != octave)
		{
			octave = o;
			
			// The octave label is posted, but updateKeyLabels runs at once on the calling thread
			// and posts its own per-key updates.
			octaveLabel.post(octaveUpdater);
			updateKeyLabels(octave);
		}
	}

    public void noteOn(byte note, long delay)
    {
       // Key 0 sits at note (octave + 1) * 12. With octave 4, note 60 gives 60 - 60 = 0 and note
       // 76 gives 16, the highest index accepted.
       int i = note - (octave + 1) * 12;
       // Notes outside indices 0 to 16 are ignored. keys must hold 17 entries for the upper notes
       // to be reachable.
       if (i >= 0 && i <= 16)
           keys[i].showPressed(delay);
    }

    public void noteOff(byte note, long delay)
    {
       int i = note - (octave + 1) * 12;
       if (i >= 0 && i <= 16)
    	   keys[i].showReleased(delay);
    }

    public void releaseAll(long delay)
    {
    	for (KeyButtonState s : keys)
    		s.showReleased(delay);
    }
    
    void updateKeyLabels(int oct)
    {
       int count = keys.length;
       for (int key = 0; key < count; key++)
       {
    	   KeyButtonState s = keys[key];
    	   // label each key with the octave of the note it plays
    	   byte n = (byte) ((12 * (oct + 1)) + key);
    	   // The note is rounded down to a multiple of 12 and mapped back to an octave. With oct 4
    	   // and key 13: n is 73, 73 - 1 = 72, 72 / 12 = 6, and minus 1 gives label index 5.
    	   int o = n - n % 12;
    	   o /= 12;
    	   o--;
    	   s.setLabelIndex(o);
           // Each relabelled key is also shown released with no delay.
           s.showReleased(0);
       }
    }
    
    public void setCondensed(boolean flag)
    {
    	for (KeyButtonState s : keys)
        	s.setCondensed(flag);
    }
    
    private Runnable modeUpdater = new KeyboardModeUpdater(this);
    private Runnable pressUpdater = new KeyboardPressUpdater(this);
    private Runnable toggleUpdater = new KeyboardToggleUpdater(this);
    private Runnable octaveUpdater = new KeyboardOctaveUpdater(this);

}
