/*
 * Shows one of three icons on a button by index and mirrors a checked flag on a toggle. Each
 * change is posted to the matching view's thread, and the Runnables read index and checked when
 * they run.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class TriStateIconControl extends ViewBackgrounds {

    private Runnable indexUpdater   = new TriStateIconUpdater(this);
    private Runnable checkedUpdater = new ToggleCheckedUpdater2(this);

    /**
     * Positions 0, 1 and 2 map to iconA, iconB and iconC, and any other value leaves the
     * background unchanged.
     */
    void selectIcon(int position) {
        switch (position) {
            case 0:
                setBackground(button, iconA);
                break;
            case 1:
                setBackground(button, iconB);
                break;
            case 2:
                setBackground(button, iconC);
                break;
        }
    }

    /**
     * Posts on every call, with no range check.
     */
    public void setIndex(int newIndex) {
        index = newIndex;
        button.post(indexUpdater);
    }

    /**
     * Posts only on change, and checked starts false.
     */
    public void setChecked(boolean flag) {
        if (flag != checked) {
            checked = flag;
            toggle.post(checkedUpdater);
        }
    }

    public Drawable         iconA;
    public Drawable         iconB;
    public Drawable         iconC;
    /**
     * The five label views are only held here.
     */
    public DynamicTextView  labelA;
    public DynamicTextView  labelB;
    public DynamicTextView  labelC;
    public DynamicTextView  labelD;
    public DynamicTextView  labelE;
    public CustomButton       button;
    public CustomToggleButton toggle;

    int     index;
    public   boolean checked;
}
