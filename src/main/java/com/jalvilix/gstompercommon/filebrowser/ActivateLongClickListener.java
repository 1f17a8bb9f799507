/*
 * Long-press handler that flips the static FileBrowserDialog.autoPreview flag through
 * toggleAutoPreview. It then shows the drawable that matches the new value, and passes that value
 * to the browser's extraButtonCallback when one is set.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.jalvilix.android.common.ui.ScreenBase;

/**
 * OnLongClickListener that toggles auto preview and updates the button's background.
 */
class ActivateLongClickListener implements View.OnLongClickListener
{
    final FileBrowserDialog browser;
    final Button button;
    final Drawable activeIcon;
    final Drawable inactiveIcon;
    
    ActivateLongClickListener (FileBrowserDialog browser, Button button, Drawable activeIcon, Drawable inactiveIcon)
    {
        this.browser = browser;
        this.button = button;
        this.activeIcon = activeIcon;
        this.inactiveIcon = inactiveIcon;
    }
    
    public boolean onLongClick (View view)
    {
        FileBrowserDialog.toggleAutoPreview (browser.activity);
        
        ScreenBase.setBackgroundCompat (button, FileBrowserDialog.autoPreview ? activeIcon : inactiveIcon);
        
        if (browser.extraButtonCallback != null)
            browser.extraButtonCallback.onToggled (FileBrowserDialog.autoPreview);
        
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
