/*
 * Pressing any dialog button asks the mixer screen to show its FX swap dialog; the which argument
 * is ignored.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogOwnerClickListener implements DialogInterface.OnClickListener {

    final MixerScreenBase owner;

    DialogOwnerClickListener(MixerScreenBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showFxSwapDialog();
    }
}
