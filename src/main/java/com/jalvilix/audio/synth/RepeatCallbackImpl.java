/*
 * Tick callback for WheelRepeatListener that eases parameter 41 of the current voice back toward
 * zero by at most 5 per tick, mirrors the value on the wheel, and stops the ticker once the stored
 * value reaches zero.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.timing.TickListener;

class RepeatCallbackImpl implements TickListener {
    final WheelRepeatListener host;

    RepeatCallbackImpl(WheelRepeatListener host) {
        this.host = host;
    }

    @Override
    public void onTick() {
        // Ticks that arrive after stopRepeating find a null repeater and do nothing.
        if (host.repeater != null) {
            // In dualMode the ticker is stopped, but this tick still completes its step.
            if (host.owner.dualMode) {
                host.stopRepeating();
            }
            AudioSourceVoice voice = (AudioSourceVoice) host.owner
                    .getCurrentVoice().part;
            byte vibratoDepth = voice.getParameter(41);
            // move back toward zero by at most 5 per tick
            int steps = Math.abs(vibratoDepth);
            // Worked example: 12 goes to 7, then 2, then 0; -3 reaches 0 in one tick.
            if (steps >= 5) {
                steps = 5;
            }
            if (vibratoDepth > 0) {
                vibratoDepth = (byte) (vibratoDepth - steps);
            } else if (vibratoDepth < 0) {
                vibratoDepth = (byte) (vibratoDepth + steps);
            }
            host.owner.writeVoiceValue(host.owner.currentVoice,
                    41, vibratoDepth, false, -999);
            // Adding 100 maps the signed value back onto the wheel's scale, where 100 is the
            // centre.
            host.wheel.setCurrentValue(vibratoDepth + 100);
            // View.post runs the tooltip and wheel refresh on the UI thread.
            host.wheel.post(host.repeatTask);
            if (host.owner.filterBlockB != null) {
                host.owner.refreshFirstWheel(host.owner.filterBlockB);
            }
            // The value is read back after the write, so stopping depends on what the voice
            // stored.
            if (voice.getParameter(41) == 0) {
                host.stopRepeating();
            }
        }
    }
}
