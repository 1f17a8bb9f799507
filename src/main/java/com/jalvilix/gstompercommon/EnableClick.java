/*
 * Click handler that switches the host into edit mode by calling setEditMode with true, on every
 * click.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class EnableClick implements View.OnClickListener {
    final GstomperDialogs host;
    EnableClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.setEditMode(true);
    }
}
