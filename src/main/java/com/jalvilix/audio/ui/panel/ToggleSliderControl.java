/*
 * Keeps main and secondary button state in fields and posts shared Runnables that redraw each
 * button from those fields on its thread. refresh maps active, locked, pulsing and
 * rightGroupEnabled onto the main button's modes. Those modes are flashing, driven by a ticker
 * whose FlashTickListener flips on, steady on or off, or disabled. setOn and disable stop the
 * ticker before storing their state. The right-group and aux setters only post enabled flags.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

/**
 * UI control for a toggle/slider panel strip.
 *
 * <p>Provides a main toggle button that can flash, a secondary button, a slider
 * with a meter and an enable button, and several auxiliary buttons.</p>
 */
public class ToggleSliderControl extends ViewBackgrounds {

    public CustomButton         mainButton;
    public CustomButton         secondaryButton;

    public VerticalSeekBar      slider;
    public VerticalProgressBar  meter;
    public CustomButton         enableButton;

    public CustomButton         alternateButton;

    public DynamicSolidTextView label;

    public CustomButton         rightButton;
    public CustomButton         rightSecondButton;
    public CustomButton         spareButtonA;
    public CustomButton         spareButtonB;
    public CustomButton         spareButtonC;

    public Drawable             activeIcon;
    public Drawable             inactiveIcon;
    public Drawable             disabledIcon;
    public Drawable             altActiveIcon;
    public Drawable             altInactiveIcon;
    public Drawable             secondaryActiveIcon;
    public Drawable             secondaryInactiveIcon;
    public Drawable             secondaryDisabledIcon;


    /**
     * Flipped by toggle on each flash tick, so its value after flashing depends on how many ticks
     * ran.
     */
    boolean on;
    boolean secondaryOn;
    public boolean altStyle;
    public boolean pulsing;
    public boolean active;
    private Ticker animator;
    private TickListener timerListener = new FlashTickListener(this);

    boolean enabled = true;
    private Runnable mainUpdater = new MainStateUpdater(this);

    /**
     * Stops any flash first so no later tick flips on, then forces enabled to true.
     */
    public void setOn(boolean flag) {
        if (animator != null) {
            animator.stop();
            animator = null;
        }
        on      = flag;
        enabled = true;
        mainButton.post(mainUpdater);
    }

    public void disable() {
        if (animator != null) {
            animator.stop();
            animator = null;
        }
        enabled = false;
        mainButton.post(mainUpdater);
    }

    /**
     * Called by FlashTickListener; it posts without touching enabled or the animator.
     */
    void toggle() {
        on = !on;
        mainButton.post(mainUpdater);
    }

    public void setAltStyle(boolean flag) {
        if (altStyle != flag) {
            altStyle = flag;
            mainButton.post(mainUpdater);
        }
    }

    /** Enables the main button and starts flashing it. */
    public void enable() {
        // Posts nothing itself, so the first redraw comes from a tick. An existing animator is
        // kept, so repeated calls do not restart it.
        enabled = true;
        if (animator == null) {
            animator = new Ticker(250, 3, timerListener, true);
        }
    }

    boolean secondaryEnabled = true;
    private Runnable secondaryUpdater = new SecondaryStateUpdater(this);

    public void setSecondaryOn(boolean flag) {
        secondaryOn      = flag;
        secondaryEnabled = true;
        secondaryButton.post(secondaryUpdater);
    }

    public void disableSecondary() {
        secondaryEnabled = false;
        secondaryButton.post(secondaryUpdater);
    }

    boolean enableButtonEnabled = true;
    private Runnable enableUpdater = new EnableUpdater2(this);

    public void setEnableButtonEnabled(boolean flag) {
        enableButtonEnabled = flag;
        enableButton.post(enableUpdater);
    }

    /**
     * Swaps active and pulsing. From active false it sets active true and pulsing false. refresh
     * then shows steady on if rightGroupEnabled or locked is set, and disables the main button
     * otherwise.
     */
    public void toggleActive() {
        if (active) {
            active  = false;
            pulsing = true;
        } else {
            active  = true;
            pulsing = false;
        }
        refresh();
    }

    public boolean locked;

    /**
     * locked stays set until reset. pulsing makes refresh flash the main button, and because
     * locked is set the secondary button turns on.
     */
    public void lock() {
        locked  = true;
        pulsing = true;
        refresh();
    }

    public void reset() {
        active  = false;
        locked  = false;
        pulsing = false;
        refresh();
    }

    public boolean rightGroupEnabled = false;
    Runnable rightGroupUpdater = new RightGroupUpdater(this);

    /**
     * Does not call refresh, so the main button's mode reflects the new flag only at the next
     * refresh.
     */
    public void setRightGroupEnabled(boolean flag) {
        rightGroupEnabled = flag;
        rightButton.post(rightGroupUpdater);
    }

    public boolean auxAEnabled = false;
    Runnable auxAUpdater = new AuxAUpdater(this);

    public void setAuxAEnabled(boolean flag) {
        auxAEnabled = flag;
        auxAButton.post(auxAUpdater);
    }

    public boolean auxBEnabled = false;
    Runnable auxBUpdater = new AuxBUpdater(this);

    public void setAuxBEnabled(boolean flag) {
        auxBEnabled = flag;
        auxBButton.post(auxBUpdater);
    }

    /**
     * Main button: pulsing flashes it; otherwise rightGroupEnabled or locked shows active
     * steadily; otherwise it is disabled. Secondary button: while pulsing or active it is on if
     * locked and disabled if not; otherwise it shows locked. After reset all flags are false, so
     * with rightGroupEnabled false the main button is disabled and the secondary shows off.
     */
    public void refresh() {
        if (pulsing) {
            enable();
        } else if (rightGroupEnabled || locked) {
            setOn(active);
        } else {
            disable();
        }

        if (pulsing || active) {
            if (locked) {
                setSecondaryOn(true);
            } else {
                disableSecondary();
            }
        } else {
            setSecondaryOn(locked);
        }
    }

    /**
     * Must be assigned before setAuxAEnabled or setAuxBEnabled post to them.
     */
    public CustomButton         auxAButton;
    public CustomButton         auxBButton;
}
