/*
 * Ticker callback that brings pitch parameter 41 back to zero and mirrors each value on the wheel,
 * reading and stopping its owner's shared repeatTimer.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.timing.TickListener;

class WheelRepeatCallback implements TickListener {

    final PitchWheelListener wheelOwner;

    WheelRepeatCallback(PitchWheelListener owner) {
        wheelOwner = owner;
    }

    @Override
    public void onTick() {
        // A null timer means repeating has already been stopped, so a late tick does nothing.
        if (wheelOwner.repeatTimer != null) {
            if (wheelOwner.synth.dualMode) {
                wheelOwner.stopRepeat();
            }

            AudioSourceVoice audioSourceVoice = (AudioSourceVoice) wheelOwner.synth.getCurrentVoice().part;
            byte byte0 = audioSourceVoice.getParameter(41);
            // step is the magnitude capped at 5; e.g. 12 becomes 7, then 2, then 0 over three
            // ticks, and -3 reaches 0 in one.
            int step = byte0 >= 0 ? byte0 : -byte0;
            if (step >= 5) {
                step = 5;
            }

            // move the pitch value back towards zero by at most 5 per tick
            if (byte0 > 0) {
                byte0 -= step;
            } else if (byte0 < 0) {
                byte0 += (byte) step;
            }

            wheelOwner.synth.writeVoiceValue(wheelOwner.synth.currentVoice, 41, byte0, false, -999);
            // Wheel positions are offset by 100, so pitch 0 sets position 100.
            wheelOwner.wheel.setValue(byte0 + 100);
            // Tooltip and first-wheel refresh are posted through View.post, so they run on the UI
            // thread.
            wheelOwner.wheel.post(wheelOwner.syncRunnable);
            if (wheelOwner.synth.activeControl != null) {
                wheelOwner.synth.refreshFirstWheel(wheelOwner.synth.activeControl);
            }

            // The value is read back after the write; once it is 0 the timer stops.
            if (audioSourceVoice.getParameter(41) == 0) {
                wheelOwner.stopRepeat();
            }
        }
    }
}
