/*
 * Opens the owner screen's menu dialog when tapped.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OptionsClickListener2 implements View.OnClickListener {
    final MixerScreenBase owner;

    OptionsClickListener2(MixerScreenBase owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.showMenuDialog();
    }
}
