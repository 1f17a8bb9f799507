package com.jalvilix.gstompercommon.filebrowser;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that updates the state of the browser's buttons after the text changes.
 */
class PathTextWatcher implements TextWatcher
{
    /** The FileBrowserDialog instance that created this listener */
    final FileBrowserDialog browser;
    
    PathTextWatcher (FileBrowserDialog browser)
    {
        this.browser = browser;
    }
    
    public void onTextChanged (CharSequence s, int start, int before, int count)
    {
        // Don't care.
    }
    
    public void beforeTextChanged (CharSequence s, int start, int count, int after)
    {
        // Don't care.
    }
    
    /**
     * Buttons are refreshed only after the edit is applied, so updateButtons sees the new text.
     */
    public void afterTextChanged (Editable s)
    {
        browser.updateButtons ();
    }
}
