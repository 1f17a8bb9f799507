/*
 * Gives delayed feedback for a source-only four-box copy (spinner position 0). It calls the copy
 * callback if the engine is not running, then names the target slot in either a message dialog or
 * a toast. The showDestDlgOnPtrnRelatCopy preference decides which.
 */
package com.jalvilix.gstompercommon;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalvilix.android.common.ui.ScreenBase;

class FourBoxCopyFollowUpTask implements Runnable {
    final FourBoxCopyConfirmListener confirmListener;

    FourBoxCopyFollowUpTask(final FourBoxCopyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        // Both conditions must hold: a null callback is skipped, and nothing is invoked while the
        // engine is running.
        if ( (!confirmListener.owner.audioEngine.running) && (confirmListener.copyCallback != null) ) {
            confirmListener.copyCallback.onAction();
        }

        // The preference defaults to true, so the dialog appears until it is set false; its key is
        // passed on to the dialog as well.
        if (PreferenceManager.getDefaultSharedPreferences(confirmListener.owner.activity).
                        getBoolean("showDestDlgOnPtrnRelatCopy", true)) {
            ScreenBase.showMessageDialog(confirmListener.owner.activity,
                    confirmListener.pn, confirmListener.res.getString(StringIds.fourOptionCopiedMessage, confirmListener.targetSlotName),
                    "showDestDlgOnPtrnRelatCopy");
        } else {
            Toast.makeText(confirmListener.owner.activity,
                    confirmListener.res.getString(StringIds.fourOptionCopiedToast, confirmListener.targetSlotName),
                    Toast.LENGTH_LONG).show();
        }
    }
}
