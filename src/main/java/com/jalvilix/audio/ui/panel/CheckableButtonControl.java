package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * UI control for a checkable button.
 *
 * <p>Wraps a {@link CustomToggleButton} and updates its checked and enabled
 * state by posting to the button's thread.</p>
 */
public class CheckableButtonControl extends ViewBackgrounds {

    public CustomToggleButton toggle;

    private Runnable checkedUpdater = new PrimaryCheckUpdater(this);
    private Runnable enabledUpdater = new ControlEnableUpdater(this);

    public boolean checked;
    /**
     * Starts as false, but nothing is posted until setEnabled is called.
     */
    boolean enabled;

    public void setChecked(boolean flag) {
        // Posts only on a change, so a view changed some other way is not resynced by a repeat
        // call.
        if (flag != checked) {
            checked = flag;
            toggle.post(checkedUpdater);
        }
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
        toggle.post(enabledUpdater);
    }
}
