/*
 * Click handler for a MixerScreenBase host that opens its help dialog on every click.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowHelpClick implements View.OnClickListener {
    final MixerScreenBase host;
    ShowHelpClick(MixerScreenBase host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.showHelpDialog();
    }
}
