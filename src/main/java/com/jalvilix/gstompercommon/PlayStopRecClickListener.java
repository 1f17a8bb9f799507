/*
 * Calls setPlayStop(true) on the engine for each click. With the feature flag off, it can show the
 * play/stop/record message dialog. That needs the showPlayStopRecConfirm preference (default
 * true), an engine that was neither running nor paused beforehand, and a true result from
 * BaseScreen.tickRotation().
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvilix.android.common.ui.ScreenBase;

class PlayStopRecClickListener implements View.OnClickListener {

    final BaseScreen owner;

    PlayStopRecClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Captured before setPlayStop, since that call can change these fields and the check below
        // needs the earlier values.
        boolean running = owner.audioEngineRef.running;
        boolean stopped = owner.audioEngineRef.paused;

        owner.audioEngineRef.setPlayStop(true);
        if (!FeatureFlags.isEnabled()) {
            Context context = view.getContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean enabled = prefs.getBoolean("showPlayStopRecConfirm", true);
            // tickRotation comes last in the && chain, so it runs only when the preference is on
            // and the engine was idle.
            if (enabled && !running && !stopped && BaseScreen.tickRotation()) {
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
