/*
 * Arms recording on click. When the feature flag is off, it may show the same play/stop/record
 * message dialog as the play buttons. The dialog shows only if the showPlayStopRecConfirm
 * preference (default true) is set, recording was not armed before this click, and
 * BaseScreen.tickRotation() returns true.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvilix.android.common.ui.ScreenBase;

class RecordClickListener implements View.OnClickListener {

    final BaseScreen owner;

    RecordClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Read before setRecordFlag, since the check below concerns the state before this click.
        boolean recordArmed = owner.audioEngineRef.recordArmed;

        owner.audioEngineRef.setRecordFlag(true);
        if (!FeatureFlags.isEnabled()) {
            Context context = view.getContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean enabled = prefs.getBoolean("showPlayStopRecConfirm", true);
            // Because && short-circuits, tickRotation runs only when the preference is on and
            // recording was not armed.
            if (enabled && !recordArmed && BaseScreen.tickRotation()) {
                Resources res = context.getResources();

                ScreenBase.showMessageDialog(
                        context,
                        res.getString(StringIds.PLAY_STOP_REC_TITLE),
                        res.getString(
                                StringIds.PLAY_STOP_REC_MESSAGE,
                                res.getString(StringIds.PLAY_LABEL),
                                res.getString(StringIds.REC_LABEL)
                        ),
                        "showPlayStopRecConfirm"
                );
            }
        }
    }
}
