/*
 * Raises the synth voice count on click. When the stored count is exactly 12 it may first show a
 * confirmation dialog whose action, SynthVoiceConfirmListener, does the same raise. The dialog can
 * be switched off through "synVoicesAboveSeqConfirm", and that key is passed to the dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.StepSequencer;

class SynthVoiceLimitListener implements View.OnClickListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;
    final TextView label;

    SynthVoiceLimitListener(SettingsPanel owner, SharedPreferences prefs, TextView label) {
        this.owner = owner;
        this.prefs = prefs;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // If "nrOfSynthVoices" was never stored, the current count is taken to be
        // StepSequencer.patternCount.
        int defaultLimit = StepSequencer.patternCount;
        int currentLimit = prefs.getInt("nrOfSynthVoices", defaultLimit);
        // Only the step up from 12 is gated: 11 raises without asking, 12 asks, and counts above
        // 12 raise without asking. The same 12 is passed as the format argument of the message.
        if (currentLimit != 12) {
            int value = owner.raiseSynthVoiceCount();
            label.setText(String.valueOf(value));
        } else {
            Resources res = owner.getAppResources();
            boolean showDialog = prefs.getBoolean("synVoicesAboveSeqConfirm", true);
            // Without the dialog the raise happens at once. With it, the count changes only
            // through confirmAction.
            if (showDialog) {
                SynthVoiceConfirmListener confirmAction = new SynthVoiceConfirmListener(this);

                ScreenBase.showMessageDialog(owner.activity,
                        res.getString(StringIds.synVoicesAboveSeqTitle),
                        res.getString(StringIds.synVoicesAboveSeqMessage, 12),
                        "synVoicesAboveSeqConfirm", confirmAction);
            } else {
                int value = owner.raiseSynthVoiceCount();
                label.setText(String.valueOf(value));
            }
        }
    }

}
