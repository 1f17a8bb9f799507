/*
 * Starts the engine loop on click. When the feature flag is off, it may also show a message dialog
 * built from string resources. The dialog appears only if the showPlayStopRecConfirm preference
 * (default true) is set, the engine was neither running nor paused before the click, and
 * BaseScreen.tickRotation() returns true.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvilix.android.common.ui.ScreenBase;

class PlayRecClickListener implements View.OnClickListener {

    final BaseScreen owner;

    PlayRecClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Both states are read before startLoop, because the dialog check concerns what the engine
        // was doing before this click.
        boolean running = owner.audioEngineRef.running;
        boolean stopped = owner.audioEngineRef.paused;

        owner.audioEngineRef.startLoop(true);
        if (!FeatureFlags.isEnabled()) {
            Context context = view.getContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean enabled = prefs.getBoolean("showPlayStopRecConfirm", true);
            // Because && short-circuits, tickRotation is called only when the other three checks
            // pass.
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
