package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * UI control that switches a single view's background between two icon pairs.
 *
 * <p>Which pair is used depends on the alternate state; which icon of the pair
 * is used depends on the active state.  The background is updated on the
 * view's thread whenever {@link #setActive}, {@link #setAlternateOn()} or
 * {@link #setAlternateOff()} is called.</p>
 */
public class ViewBackgroundControl extends ViewBackgrounds {

    /**
     * The view all updates are posted to; it is set only by the constructor.
     */
    View    view;

    public Drawable activeIcon;
    public Drawable inactiveIcon;
    public Drawable altActiveIcon;
    public Drawable altInactiveIcon;

    boolean active;
    boolean alternate = false;

    private Runnable iconUpdater = new ViewBackgroundUpdater(this);

    public ViewBackgroundControl(View newView) {
        view = newView;
    }

    /**
     * Updates are always posted, even when nothing changed.
     */
    public void setAlternateOn() {
        alternate = true;
        view.post(iconUpdater);
    }

    public void setAlternateOff() {
        alternate = false;
        view.post(iconUpdater);
    }

    public void setActive(boolean flag) {
        active = flag;
        view.post(iconUpdater);
    }
}
