/*
 * Composes a prefixed number as button text and posts it to the button's thread, and it shows or
 * hides a panel directly.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;

/**
 * UI control for a value-display button with optional label prefix
 * and a panel whose visibility can be toggled.
 */
public class LabelledValueControl extends ViewBackgrounds {

    public ReleaseAwarePaddingButton button;
    public View                      panel;
    public String                    prefix;

    public NamedButtonState[] slots;

    String  pendingText;
    boolean shown = false;

    private Runnable textUpdater = new LabelTextUpdater2(this);

    /**
     * Without a panel the call is ignored and shown stays false. Visibility is set here rather
     * than posted, so callers must be on the panel's UI thread.
     */
    public void setShown(boolean flag) {
        if (flag != shown && panel != null) {
            shown = flag;
            if (shown) panel.setVisibility(View.VISIBLE);
            else       panel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With no prefix nothing is composed or posted. Prefix "Bank " and value 4 give "Bank 4".
     */
    public void setValue(int value) {
        if (prefix != null) {
            pendingText = prefix + String.valueOf(value);
            button.post(textUpdater);
        }
    }
}
