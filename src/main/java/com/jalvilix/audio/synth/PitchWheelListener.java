/*
 * Drives the pitch wheel. Each flagged change writes progress minus 100 to parameter 41 of the
 * current voice and updates the tooltip and strip. When tracking stops outside dual mode, a Ticker
 * runs WheelRepeatCallback, which steps the value back toward zero. repeatTimer is shared with
 * that callback, which stops it itself; starting a new drag stops it too.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalWheelListener;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

class PitchWheelListener extends EmptyVerticalWheelListener {
    /**
     * syncRunnable and repeatCallback are created once in the constructor and reused for every
     * repeat run.
     */
    Runnable syncRunnable;
    TickListener repeatCallback;
    Ticker repeatTimer;
    final ModulationPanel synth;
    final VerticalWheel wheel;

    PitchWheelListener(ModulationPanel synth, VerticalWheel verticalWheel) {
        this.synth = synth;
        wheel = verticalWheel;
        syncRunnable = new WheelSyncRunnable(this);
        repeatCallback = new WheelRepeatCallback(this);
    }

    /**
     * Stops and clears the timer; with no timer it does nothing.
     */
    void stopRepeat() {
        if (repeatTimer != null) {
            repeatTimer.stop();
            repeatTimer = null;
        }
    }

    @Override
    public void onProgressChanged(VerticalWheel wheel1, int i, boolean flag) {
        if (flag) {
            // The wheel is centred at 100: progress 130 gives +30 and 70 gives -30.
            byte byte0 = (byte)(i - 100);
            synth.writeVoiceValue(synth.currentVoice, 41, byte0, false, -999);
            wheel.setTooltipText(ValueFormat.formatSignedInt(byte0));
            if (synth.activeControl != null) {
                synth.activeControl.firstWheel.refresh();
                synth.refreshFirstWheel(synth.activeControl);
            }
        }
    }

    @Override
    public void onStartTracking(VerticalWheel wheel1) {
        stopRepeat();
    }

    @Override
    public void onStopTracking(VerticalWheel wheel1) {
        // In dual mode the wheel keeps its value after release; otherwise it returns toward zero.
        if (!synth.dualMode) {
            startRepeat();
        }
    }
    /**
     * The new Ticker is kept in repeatTimer so stopRepeat and the callback can stop it.
     */
    void startRepeat() {
        repeatTimer = new Ticker(10, 1, repeatCallback, true);
    }
}
