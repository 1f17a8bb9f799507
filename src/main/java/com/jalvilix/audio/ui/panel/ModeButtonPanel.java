/*
 * Keeps a row of seven mode buttons and a row of five action buttons each showing one highlighted
 * member, plus a checkable toggle. The public setters record the requested value in a field and
 * post a reused Runnable (ModeUpdateTask, ActionUpdateTask or ToggleUpdateTask) to one of the
 * panel's own views. When that Runnable runs on the UI thread, it reads the field back and calls
 * applyMode or applyActionState, or sets the toggle. Because each task reads its field at run
 * time, several setter calls made before it runs collapse to the last value. Every widget and
 * drawable field is public and is assigned from outside, and the methods dereference them without
 * checks, so all of them must be set before any setter or apply method is used.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * The inherited setBackground(view, drawable) helper is what every apply method uses to change a
 * button's image.
 */
public class ModeButtonPanel extends ViewBackgrounds {
    /**
     * The Default images go on every action button except the chosen one, which gets its matching
     * actionIconPressed image from applyActionState.
     */
    public Drawable actionIconDefault5;
    public Drawable actionIconDefault4;
    public Drawable actionIconDefault3;
    public Drawable actionIconDefault2;
    public Drawable actionIconDefault1;
    public DynamicTextView titleLabel;
    public Drawable actionIconPressed5;
    public CustomButton actionButton5;
    public Drawable actionIconPressed4;
    public CustomButton actionButton4;
    public Drawable actionIconPressed3;
    public CustomButton actionButton3;
    public Drawable actionIconPressed2;
    public CustomButton actionButton2;
    /**
     * iconActiveN and iconIdleN pair with buttonN: applyMode puts the Active image on the single
     * selected button and the Idle image on the other six.
     */
    public Drawable iconActive1;
    public DynamicTextView subtitleLabel;
    public CustomButton actionButton1;
    public Drawable actionIconPressed1;
    public Drawable iconActive7;
    public CustomButton button7;
    public Drawable iconActive6;
    public CustomButton button6;
    public Drawable iconActive5;
    public CustomButton button5;
    public Drawable iconActive4;
    public CustomButton button4;
    public Drawable iconActive3;
    public CustomButton button3;
    public Drawable iconActive2;
    public CustomButton button2;
    public Drawable iconIdle1;
    public CustomButton button1;
    public Drawable iconIdle7;
    public Drawable iconIdle6;
    public Drawable iconIdle5;
    public Drawable iconIdle4;
    public Drawable iconIdle3;
    public Drawable iconIdle2;
    /**
     * Changed only through ToggleUpdateTask, which sets its checked state to toggleChecked.
     */
    public CustomToggleButton toggleButton;
    /**
     * One Runnable per kind of update is created with the panel and reposted on every call, so no
     * task object is allocated per update.
     */
    private Runnable modeTask = new ModeUpdateTask(this);

    /**
     * Written by setMode and read by ModeUpdateTask when it runs; the last value written before
     * that run is the one applied.
     */
    int pendingMode;
    /**
     * Last checked state requested, not read back from the widget; it starts false, so
     * setToggleChecked(false) on a fresh panel posts nothing.
     */
    public boolean toggleChecked;

    private Runnable toggleTask = new ToggleUpdateTask(this);

    /**
     * Written by setActionState and read by ActionUpdateTask when it runs, with the same
     * last-value-wins rule as pendingMode.
     */
    int pendingAction;

    private Runnable actionTask = new ActionUpdateTask(this);

    /**
     * Maps mode to button as 0→button4, 1→button5, 2→button6, 3→button3, 4→button2, 5→button1 and
     * 6→button7, while -1 clears all seven. Any other value returns without touching a button and
     * leaves the previous highlight in place. Each case assigns all seven images before all seven
     * active flags, so a valid call leaves no earlier highlight behind.
     */
    public void applyMode(int mode) {
        switch (mode) {
            // Example: applyMode(0) gives button4 iconActive4 and setActive(true), and buttons 1–3
            // and 5–7 get their idle images and setActive(false).
            case 0:
                setBackground(button1, iconIdle1);
                setBackground(button2, iconIdle2);
                setBackground(button3, iconIdle3);
                setBackground(button4, iconActive4);
                setBackground(button5, iconIdle5);
                setBackground(button6, iconIdle6);
                setBackground(button7, iconIdle7);
                button1.setActive(false);
                button2.setActive(false);
                button3.setActive(false);
                button4.setActive(true);
                button5.setActive(false);
                button6.setActive(false);
                button7.setActive(false);
                break;
            case 1:
                setBackground(button1, iconIdle1);
                setBackground(button2, iconIdle2);
                setBackground(button3, iconIdle3);
                setBackground(button4, iconIdle4);
                setBackground(button5, iconActive5);
                setBackground(button6, iconIdle6);
                setBackground(button7, iconIdle7);
                button1.setActive(false);
                button2.setActive(false);
                button3.setActive(false);
                button4.setActive(false);
                button5.setActive(true);
                button6.setActive(false);
                button7.setActive(false);
                break;
            case 2:
                setBackground(button1, iconIdle1);
                setBackground(button2, iconIdle2);
                setBackground(button3, iconIdle3);
                setBackground(button4, iconIdle4);
                setBackground(button5, iconIdle5);
                setBackground(button6, iconActive6);
                setBackground(button7, iconIdle7);
                button1.setActive(false);
                button2.setActive(false);
                button3.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(true);
                button7.setActive(false);
                break;
            case 3:
                setBackground(button1, iconIdle1);
                setBackground(button2, iconIdle2);
                setBackground(button3, iconActive3);
                setBackground(button4, iconIdle4);
                setBackground(button5, iconIdle5);
                setBackground(button6, iconIdle6);
                setBackground(button7, iconIdle7);
                button1.setActive(false);
                button2.setActive(false);
                button3.setActive(true);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button7.setActive(false);
                break;
            case 4:
                setBackground(button1, iconIdle1);
                setBackground(button2, iconActive2);
                setBackground(button3, iconIdle3);
                setBackground(button4, iconIdle4);
                setBackground(button5, iconIdle5);
                setBackground(button6, iconIdle6);
                setBackground(button7, iconIdle7);
                button1.setActive(false);
                button2.setActive(true);
                button3.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button7.setActive(false);
                break;
            case 5:
                setBackground(button1, iconActive1);
                setBackground(button2, iconIdle2);
                setBackground(button3, iconIdle3);
                setBackground(button4, iconIdle4);
                setBackground(button5, iconIdle5);
                setBackground(button6, iconIdle6);
                setBackground(button7, iconIdle7);
                button1.setActive(true);
                button2.setActive(false);
                button3.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button7.setActive(false);
                break;
            case 6:
                setBackground(button1, iconIdle1);
                setBackground(button2, iconIdle2);
                setBackground(button3, iconIdle3);
                setBackground(button4, iconIdle4);
                setBackground(button5, iconIdle5);
                setBackground(button6, iconIdle6);
                setBackground(button7, iconActive7);
                button1.setActive(false);
                button2.setActive(false);
                button3.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button7.setActive(true);
                break;
            // The no-selection state: every button gets its idle image and is marked inactive.
            case -1:
                setBackground(button1, iconIdle1);
                setBackground(button2, iconIdle2);
                setBackground(button3, iconIdle3);
                setBackground(button4, iconIdle4);
                setBackground(button5, iconIdle5);
                setBackground(button6, iconIdle6);
                setBackground(button7, iconIdle7);
                button1.setActive(false);
                button2.setActive(false);
                button3.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button7.setActive(false);
                break;
        }
    }

    /**
     * It can be called off the UI thread because it only records the mode and posts modeTask to
     * button1. It posts on every call, even if the mode is unchanged, unlike setToggleChecked.
     */
    public void setMode(int mode) {
        pendingMode = mode;
        button1.post(modeTask);
    }

    /**
     * Posts only on a real change, compared against the last requested value. toggleChecked is
     * updated before the post so that the task sees the new value.
     */
    public void setToggleChecked(boolean checked) {
        if (checked != toggleChecked) {
            toggleChecked = checked;
            toggleButton.post(toggleTask);
        }
    }

    /**
     * Maps action to button as 2→actionButton5, 1→actionButton4, 0→actionButton3, -2→actionButton1
     * and -1→actionButton2. The chosen button gets its Pressed image and setActive(true), and the
     * other four get Default and inactive. Any other value leaves the whole row unchanged.
     */
    public void applyActionState(int action) {
        switch (action) {
            // Example: applyActionState(2) presses actionButton5 and resets actionButton1 to
            // actionButton4 to their default images.
            case 2:
                setBackground(actionButton1, actionIconDefault1);
                setBackground(actionButton2, actionIconDefault2);
                setBackground(actionButton3, actionIconDefault3);
                setBackground(actionButton4, actionIconDefault4);
                setBackground(actionButton5, actionIconPressed5);
                actionButton1.setActive(false);
                actionButton2.setActive(false);
                actionButton3.setActive(false);
                actionButton4.setActive(false);
                actionButton5.setActive(true);
                break;
            case 1:
                setBackground(actionButton1, actionIconDefault1);
                setBackground(actionButton2, actionIconDefault2);
                setBackground(actionButton3, actionIconDefault3);
                setBackground(actionButton4, actionIconPressed4);
                setBackground(actionButton5, actionIconDefault5);
                actionButton1.setActive(false);
                actionButton2.setActive(false);
                actionButton3.setActive(false);
                actionButton4.setActive(true);
                actionButton5.setActive(false);
                break;
            case 0:
                setBackground(actionButton1, actionIconDefault1);
                setBackground(actionButton2, actionIconDefault2);
                setBackground(actionButton3, actionIconPressed3);
                setBackground(actionButton4, actionIconDefault4);
                setBackground(actionButton5, actionIconDefault5);
                actionButton1.setActive(false);
                actionButton2.setActive(false);
                actionButton3.setActive(true);
                actionButton4.setActive(false);
                actionButton5.setActive(false);
                break;
            // 254 and 255 share their low eight bits with -2 and -1, so these cases pick the same
            // button whether a byte arrives sign-extended or masked to 0..255.
            case -2:
            case 254:
                setBackground(actionButton1, actionIconPressed1);
                setBackground(actionButton2, actionIconDefault2);
                setBackground(actionButton3, actionIconDefault3);
                setBackground(actionButton4, actionIconDefault4);
                setBackground(actionButton5, actionIconDefault5);
                actionButton1.setActive(true);
                actionButton2.setActive(false);
                actionButton3.setActive(false);
                actionButton4.setActive(false);
                actionButton5.setActive(false);
                break;
            case -1:
            case 255:
                setBackground(actionButton1, actionIconDefault1);
                setBackground(actionButton2, actionIconPressed2);
                setBackground(actionButton3, actionIconDefault3);
                setBackground(actionButton4, actionIconDefault4);
                setBackground(actionButton5, actionIconDefault5);
                actionButton1.setActive(false);
                actionButton2.setActive(true);
                actionButton3.setActive(false);
                actionButton4.setActive(false);
                actionButton5.setActive(false);
                break;
        }
    }

    /**
     * Follows the same deferred pattern as setMode, posting actionTask on actionButton3 on every
     * call, with no change check.
     */
    public void setActionState(int action) {
        pendingAction = action;
        actionButton3.post(actionTask);
    }
}
