/*
 * When its dialog is dismissed, stops peer-count updates from AblLinkManager by setting a null
 * listener, detaches the engine's seek bar, and clears the screen's latencyDialog field.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.abllink.PeerCountListener;

class AbletonDismissListener implements DialogInterface.OnDismissListener {

    final BaseScreen owner;

    AbletonDismissListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AblLinkManager.setPeerCountListener((PeerCountListener) null);

        owner.audioEngineRef.detachSeekBar();
        owner.latencyDialog = null;
    }
}
