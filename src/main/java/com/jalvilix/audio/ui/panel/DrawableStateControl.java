/*
 * Chooses a button drawable from the enabled, alternate-style and key-state flags, and posts each
 * choice to the button's thread through one shared updater. The current slots read by selectIcon
 * stay null until setAlternateStyle fills them, so it needs to run first. showKeyState uses a
 * separate set of selected, default and alternate icons, composes a label, and makes enabled
 * follow its secondary argument.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomPaddingButton;

/**
 * UI control for a button whose background is chosen from several drawables.
 *
 * <p>Holds five drawable pairs, one of each pair being current depending on
 * the alternate style, plus a default, an alternate and a selected icon.
 * The button's drawable is chosen from these by its enabled and other
 * states.</p>
 */
public class DrawableStateControl extends ViewBackgrounds {

    public Drawable activeAIcon;
    public Drawable inactiveAIcon;
    public Drawable activeBIcon;
    public Drawable inactiveBIcon;
    public Drawable activeCIcon;
    public Drawable inactiveCIcon;
    public Drawable activeDIcon;
    public Drawable inactiveDIcon;
    public Drawable activeEIcon;
    public Drawable inactiveEIcon;

    /**
     * Each slot holds either the active or the inactive drawable of its pair, as chosen by
     * setAlternateStyle. selectIcon reads only these slots.
     */
    Drawable currentAIcon;
    Drawable currentBIcon;
    Drawable currentCIcon;
    Drawable currentDIcon;
    Drawable currentEIcon;
    public Drawable defaultIcon;
    public Drawable alternateIcon;
    public Drawable selectedIcon;

    Drawable currentIcon;

    public CustomPaddingButton button;

    public String primaryText;
    /**
     * Written by both selectIcon and showKeyState, so whichever runs last decides the label.
     */
    String currentText;
    public String secondaryText;

    boolean alternateStyle;

    boolean enabled;

    /**
     * When extraState is set, setCurrentIcon is called a second time with the E slot. currentIcon
     * then ends as currentEIcon, even when the control is disabled.
     */
    public void updateIcons(boolean primary, boolean secondary, boolean altPrimary,
                            boolean extraState) {
        selectIcon(primary, secondary, altPrimary);
        if (extraState) {
            setCurrentIcon(currentEIcon);
        }
    }

    public void selectIcon(boolean primary, boolean secondary, boolean altPrimary) {
        // Always returns the text to primaryText, clearing any label set by showKeyState.
        currentText = primaryText;
        // Within this method, disabled overrides every flag and shows defaultIcon.
        if (!enabled) {
            setCurrentIcon(defaultIcon);
        } else if (altPrimary) {
            if (primary) {
                setCurrentIcon(secondary ? currentDIcon : currentBIcon);
            } else {
                setCurrentIcon(secondary ? currentCIcon : currentAIcon);
            }
        } else {
            if (secondary) {
                setCurrentIcon(primary ? currentDIcon : currentAIcon);
            } else {
                setCurrentIcon(primary ? currentBIcon : currentAIcon);
            }
        }
    }

    public void setCurrentIcon(Drawable icon) {
        currentIcon = icon;
        button.post(drawableUpdater);
    }

    /**
     * True loads the active set and false loads the inactive set. Nothing is posted, so the shown
     * icon changes only at the next selectIcon or updateIcons.
     */
    public void setAlternateStyle(boolean enable) {
        alternateStyle = enable;
        if (alternateStyle) {
            currentAIcon = activeAIcon;
            currentBIcon = activeBIcon;
            currentCIcon = activeCIcon;
            currentDIcon = activeDIcon;
            currentEIcon = activeEIcon;
        } else {
            currentAIcon = inactiveAIcon;
            currentBIcon = inactiveBIcon;
            currentCIcon = inactiveCIcon;
            currentDIcon = inactiveDIcon;
            currentEIcon = inactiveEIcon;
        }
    }

    public void setEnabled(boolean state) {
        enabled = state;
        button.post(enabledUpdater);
    }

    /**
     * The text is secondaryText followed by the value only when secondary is set and secondaryText
     * exists, so "K" and 3 give "K3". Otherwise it is null.
     */
    public void showKeyState(boolean primary, boolean secondary, int value) {
        if (secondary) {
            if (secondaryText != null) {
                currentText = secondaryText + String.valueOf(value);
            } else {
                currentText = null;
            }
        } else {
            currentText = null;
        }
        // primary takes precedence and shows selectedIcon; secondary alone shows alternateIcon;
        // neither shows defaultIcon.
        if (primary) {
            setCurrentIcon(selectedIcon);
        } else if (!secondary) {
            setCurrentIcon(defaultIcon);
        } else {
            setCurrentIcon(alternateIcon);
        }
        // enabled is set to follow secondary, and the updater is posted only when it changes. A
        // later selectIcon after secondary false therefore shows defaultIcon.
        if (enabled != secondary) {
            enabled = secondary;
            button.post(enabledUpdater);
        }
    }

    private Runnable drawableUpdater = new DrawableStateIconUpdater(this);
    private Runnable enabledUpdater = new DrawableStateEnabledUpdater(this);
}
