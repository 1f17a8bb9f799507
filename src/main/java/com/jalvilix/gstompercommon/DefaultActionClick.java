/*
 * Click handler that forwards every click to the host's showCopyDialog, passing nothing from the
 * clicked view.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class DefaultActionClick implements View.OnClickListener {
    final GstomperDialogs host;
    DefaultActionClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.showCopyDialog();
    }
}
