/*
 * Holds display state for a strip of views and pushes each change to a view's thread through one
 * reusable Runnable per concern. The Runnables read the fields when they run. Two tickers share
 * FadeTickListener, which flips pressed on every tick. Each start method cancels the other ticker,
 * so at most one of them exists. setPressed stops both before storing its value, so an explicit
 * value always ends flashing.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

/**
 * UI control for a horizontal progress-bar strip.
 *
 * <p>Holds a horizontal progress bar, a value button that can flash at two
 * rates, a second and a third button, a highlighted background view, and two
 * views whose visibility can be toggled.</p>
 */
public class HorizontalValueControl extends ViewBackgrounds {

    public HorizontalProgressBar progressBar;
    public CustomPaddingButton   valueButton;
    public View                  background;
    public View                  firstView;
    public CustomPaddingButton   secondButton;
    public View                  secondView;
    public CustomPaddingButton   thirdButton;

    /**
     * Chooses the active or inactive icon of the value button's current pair. It is flipped by
     * togglePressed on each tick.
     */
    boolean         pressed;
    boolean         highlighted;
    public boolean  secondHighlighted;
    public boolean  thirdHighlighted;
    public boolean  altIcons;
    /**
     * Chooses the alternate C pair, and SecondButtonIconUpdater also copies it into thirdButton's
     * active state.
     */
    boolean         thirdAltIcons;
    public boolean  firstVisible;
    public boolean  secondVisible;

    public int      activeColor;
    public int      inactiveColor;
    public Drawable aActiveIcon;
    public Drawable aInactiveIcon;
    public Drawable aActiveAltIcon;
    public Drawable aInactiveAltIcon;
    public Drawable bActiveIcon;
    public Drawable bInactiveIcon;
    public Drawable cActiveIcon;
    public Drawable cInactiveIcon;
    public Drawable cAltActiveIcon;
    public Drawable cAltInactiveIcon;

    String valueText;

    private Ticker slowAnimator;
    private Ticker fastAnimator;

    /**
     * Posts only on change. forceHighlighted always posts, so it is the only way to apply a new
     * activeColor or inactiveColor without a flag change.
     */
    public void setHighlighted(boolean flag) {
        if (flag != highlighted) {
            highlighted = flag;
            background.post(colorUpdater);
        }
    }

    public void forceHighlighted(boolean flag) {
        highlighted = flag;
        background.post(colorUpdater);
    }

    public void setSecondHighlighted(boolean flag) {
        if (secondHighlighted != flag) {
            secondHighlighted = flag;
            secondButton.post(secondHighlightUpdater);
        }
    }

    /**
     * Stops both animators first so that neither keeps flipping pressed after this explicit value
     * is stored.
     */
    public void setPressed(boolean flag) {
        cancelSlowAnimator();
        cancelFastAnimator();
        pressed = flag;
        valueButton.post(iconUpdater);
    }

    /**
     * Called from FadeTickListener; it leaves the animators untouched.
     */
    void togglePressed() {
        pressed = !pressed;
        valueButton.post(iconUpdater);
    }

    void cancelSlowAnimator() {
        if (slowAnimator != null) {
            slowAnimator.stop();
            slowAnimator = null;
        }
    }

    void cancelFastAnimator() {
        if (fastAnimator != null) {
            fastAnimator.stop();
            fastAnimator = null;
        }
    }

    /**
     * Cancels the fast ticker, then creates a slow one only if none exists, so a second call keeps
     * the running ticker. The only difference from startFastAnimator is 250 here versus 125 there.
     */
    public void startSlowAnimator() {
        cancelFastAnimator();
        if (slowAnimator == null) {
            slowAnimator = new Ticker(250, 1, tickListener, true);
        }
    }

    public void startFastAnimator() {
        cancelSlowAnimator();
        if (fastAnimator == null) {
            fastAnimator = new Ticker(125, 1, tickListener, true);
        }
    }

    /**
     * An exact -1.0F shows "-". Any other value goes through ValueFormat.formatOneDecimal with
     * false as its second argument.
     */
    public void setValueText(float value) {
        if (value == -1.0F) valueText = "-";
        else                valueText = ValueFormat.formatOneDecimal(value, false);
        valueButton.post(valueTextUpdater);
    }

    /**
     * Posts on every call. setThirdHighlighted posts only on change, and both share
     * thirdIconUpdater.
     */
    public void setThirdAltIcons(boolean altIcons) {
        thirdAltIcons = altIcons;
        thirdButton.post(thirdIconUpdater);
    }

    public void setThirdHighlighted(boolean flag) {
        if (thirdHighlighted != flag) {
            thirdHighlighted = flag;
            thirdButton.post(thirdIconUpdater);
        }
    }

    /**
     * Posts only when the flag changes. Because the updater uses INVISIBLE, the hidden view keeps
     * its space.
     */
    public void setFirstVisible(boolean flag) {
        if (firstVisible != flag) {
            firstVisible = flag;
            firstView.post(firstVisibilityUpdater);
        }
    }

    public void setSecondVisible(boolean flag) {
        if (secondVisible != flag) {
            secondVisible = flag;
            secondView.post(secondVisibilityUpdater);
        }
    }

    /**
     * thirdIconUpdater is a SecondButtonIconUpdater, which draws thirdButton.
     * secondHighlightUpdater is a ButtonIconUpdater, which draws secondButton.
     */
    private Runnable colorUpdater           = new BackgroundColorUpdater(this);
    private Runnable secondHighlightUpdater = new ButtonIconUpdater(this);
    private Runnable iconUpdater            = new ButtonDrawableUpdater(this);
    private TickListener tickListener       = new FadeTickListener(this);
    private Runnable valueTextUpdater       = new ValueTextUpdater(this);
    private Runnable thirdIconUpdater       = new SecondButtonIconUpdater(this);
    private Runnable firstVisibilityUpdater = new FirstVisibilityUpdater(this);
    private Runnable secondVisibilityUpdater = new SecondVisibilityUpdater(this);
}
