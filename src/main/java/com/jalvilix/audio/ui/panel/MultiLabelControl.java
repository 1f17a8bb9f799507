/*
 * Holds two indices and two checked flags, and posts each change to its own view through a
 * separate Runnable. Those Runnables read the fields when they run. The primary index selects a
 * text by values 0 to 3, but the second index uses 1 to 4. The label view is only held here.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * UI control for two multi-label buttons with two toggles.
 *
 * <p>Shows one of four texts on a primary button and one of four texts on a
 * secondary button.  Two toggle buttons reflect separate checked states.</p>
 */
public class MultiLabelControl extends ViewBackgrounds {

    public DynamicTextView    label;
    public CustomButton         button;
    public CustomToggleButton toggle;
    public CustomButton         secondButton;
    public CustomToggleButton secondToggle;

    public CharSequence textA;
    public CharSequence textB;
    public CharSequence textC;
    public CharSequence textD;
    public CharSequence secondTextA;
    public CharSequence secondTextB;
    public CharSequence secondTextC;
    public CharSequence secondTextD;

    private Runnable indexUpdater       = new PrimaryLabelUpdater(this);
    private Runnable secondIndexUpdater = new SecondaryLabelUpdater(this);
    private Runnable checkedUpdater     = new PrimaryToggleUpdater(this);
    private Runnable secondCheckedUpdater = new SecondaryToggleUpdater(this);

    /**
     * A value outside 0 to 3 matches no case and leaves the button text as it was.
     * PrimaryLabelUpdater runs this on the button's thread.
     */
    void selectText(int selection) {
        switch (selection) {
            case 0: {
                button.setText(textA);
                break;
            }
            case 1: {
                button.setText(textB);
                break;
            }
            case 2: {
                button.setText(textC);
                break;
            }
            case 3: {
                button.setText(textD);
                break;
            }
        }
    }

    /**
     * Posts on every call, even when the index is unchanged.
     */
    public void setIndex(int newIndex) {
        index = newIndex;
        button.post(indexUpdater);
    }

    /**
     * Offset by one from selectText: 1 shows secondTextA and 4 shows secondTextD, while 0 or any
     * other value leaves the text unchanged.
     */
    void selectSecondText(int selection) {
        switch (selection) {
            case 1: {
                secondButton.setText(secondTextA);
                break;
            }
            case 2: {
                secondButton.setText(secondTextB);
                break;
            }
            case 3: {
                secondButton.setText(secondTextC);
                break;
            }
            case 4: {
                secondButton.setText(secondTextD);
                break;
            }
        }
    }

    public void setSecondIndex(int secondSelection) {
        secondIndex = secondSelection;
        secondButton.post(secondIndexUpdater);
    }

    int     index;
    public   boolean checked;

    int     secondIndex;
    public   boolean secondChecked;

    /**
     * Posts only on change, and checked starts false. Calling false while the toggle view is
     * checked therefore does nothing.
     */
    public void setChecked(boolean flag) {
        if (flag != checked) {
            checked = flag;
            toggle.post(checkedUpdater);
        }
    }

    public void setSecondChecked(boolean flag) {
        if (flag != secondChecked) {
            secondChecked = flag;
            secondToggle.post(secondCheckedUpdater);
        }
    }

}
