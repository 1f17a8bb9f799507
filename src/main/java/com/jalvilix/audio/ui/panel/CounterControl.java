/*
 * Keeps a signed count, formats it as text and posts the text to the count view's thread. Every
 * add or subtract also restarts a timer whose listener sets the count back to zero. Enabled
 * changes are posted separately and applied to both buttons and to the indicator if one exists.
 * The posted Runnables read the fields when they run, so the latest values are the ones shown.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

/**
 * UI control for a signed counter shown in a text view, with two buttons.
 *
 * <p>The counter resets to zero three seconds after its last change.  An
 * optional indicator view reflects the enabled state.</p>
 */
public class CounterControl extends ViewBackgrounds {

    public CustomButton primaryButton;
    public CustomButton secondaryButton;
    public DynamicTextView countText;

    public View indicator;
    public Drawable activeIcon;
    public Drawable inactiveIcon;

    public boolean enabled = true;
    private Runnable enabledUpdater = new CounterEnableUpdater(this);

    public void setEnabled(boolean newEnabled) {
        enabled = newEnabled;
        primaryButton.post(enabledUpdater);
    }

    int count = 0;
    String countLabel;
    Ticker resetTimer;
    private TickListener timeoutListener = new CounterTimeoutListener(this);
    private Runnable labelUpdater = new CounterTextUpdater(this);

    /**
     * Reuses the ticker while one exists. CounterTimeoutListener nulls resetTimer after it fires,
     * so the next change builds a fresh ticker.
     */
    void restartTimer() {
        if (resetTimer != null) {
            resetTimer.reset();
        } else {
            resetTimer = new Ticker(3000, 1, timeoutListener);
        }
    }

    /**
     * Does not restart the timer, so zeroing from the timeout schedules nothing further.
     */
    public void reset() {
        count = 0;
        updateLabel();
    }

    public void increment() {
        add(1);
    }

    public void add(int amount) {
        count += amount;
        updateLabel();
        restartTimer();
    }

    public void decrement() {
        subtract(1);
    }

    public void subtract(int amount) {
        count -= amount;
        updateLabel();
        restartTimer();
    }

    /**
     * Only positive values get a plus sign, so 5 gives "+5", 0 gives "0" and -3 gives "-3".
     */
    public void updateLabel() {
        if (count > 0) {
            countLabel = "+" + String.valueOf(count);
        } else {
            countLabel = String.valueOf(count);
        }
        countText.post(labelUpdater);
    }
}
