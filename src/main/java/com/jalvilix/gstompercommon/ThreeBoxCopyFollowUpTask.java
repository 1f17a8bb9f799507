package com.jalvilix.gstompercommon;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalvilix.android.common.ui.ScreenBase;

/**
 * Gives delayed feedback for a source-only three-box copy. It calls the copy callback if one is
 * set and the engine is stopped, then shows the three-option copied message as a dialog or as a
 * toast. The showDestDlgOnPtrnRelatCopy preference picks which.
 */
class ThreeBoxCopyFollowUpTask implements Runnable {
    final ThreeBoxCopyConfirmListener confirmListener;

    ThreeBoxCopyFollowUpTask(final ThreeBoxCopyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        if ( (!confirmListener.owner.audioEngine.running) && (confirmListener.copyCallback != null) ) {
            confirmListener.copyCallback.onAction();
        }

        // The preference defaults to true, giving the dialog; its key goes with it so the dialog
        // can refer to the same setting.
        if (PreferenceManager.getDefaultSharedPreferences(confirmListener.owner.activity).
                getBoolean("showDestDlgOnPtrnRelatCopy", true)) {
            ScreenBase.showMessageDialog(confirmListener.owner.activity,
                    confirmListener.pn, confirmListener.res.getString(StringIds.threeOptionCopiedMessage, confirmListener.targetSlotName),
                    "showDestDlgOnPtrnRelatCopy");
        } else {
            Toast.makeText(confirmListener.owner.activity,
                    confirmListener.res.getString(StringIds.threeOptionCopiedToast, confirmListener.targetSlotName),
                    Toast.LENGTH_LONG).show();
        }
    }
}
