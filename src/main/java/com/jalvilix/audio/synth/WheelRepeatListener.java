/*
 * Spring-back wheel for parameter 41: drags write progress minus 100 as a signed value, and
 * releasing starts a Ticker whose RepeatCallbackImpl eases the value back to zero. Touching the
 * wheel again stops the ticker. repeater, repeatTask and repeatListener are shared with the two
 * helper classes, which reach them through their host field.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalWheelListener;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

class WheelRepeatListener extends EmptyVerticalWheelListener {

    /**
     * Null whenever no spring-back is running; RepeatCallbackImpl checks it before each step.
     */
    Ticker repeater;
    /**
     * Field initialisers run before the constructor body, so the helpers receive this before owner
     * and wheel are assigned; they read those fields only when called later.
     */
    Runnable repeatTask = new RepeatTaskRunnable(this);
    TickListener repeatListener = new RepeatCallbackImpl(this);
    final VerticalWheel wheel;
    final ModulationPanel owner;

    WheelRepeatListener(ModulationPanel owner, VerticalWheel wheel) {
        this.owner = owner;
        this.wheel = wheel;
    }

    void startRepeating() {
        repeater = new Ticker(10, 1, repeatListener, true);
    }

    void stopRepeating() {
        if (repeater != null) {
            repeater.stop();
            repeater = null;
        }
    }

    @Override
    public void onStartTracking(VerticalWheel vwheel) {
        // Grabbing the wheel halts any spring-back so it does not fight the drag.
        stopRepeating();
    }

    @Override
    public void onStopTracking(VerticalWheel vwheel) {
        // In dualMode the value stays where the drag left it.
        if (!owner.dualMode)
            startRepeating();
    }

    @Override
    public void onProgressChanged(VerticalWheel vwheel, int progress, boolean user) {
        if (user) {
            // Progress 100 writes 0, 150 writes 50 and 0 writes -100.
            byte seekValue = (byte) (progress - 100);
            owner.writeVoiceValue(owner.currentVoice,
                    41, seekValue, false, -999);
            wheel.setTooltipText(ValueFormat.formatSignedInt(seekValue));
            if (owner.filterBlockB != null) {
                owner.filterBlockB.firstWheel.refresh();
                owner.refreshFirstWheel(owner.filterBlockB);
            }
        }
    }

}
