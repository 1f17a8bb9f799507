package com.jalvilix.audio.synth;

/**
 * Runnable whose run method only calls the panel's refreshStepPressed, so that refresh can be
 * posted to run later.
 */
class StepPressedRunnable implements Runnable {

    final ModulationPanel panel;

    StepPressedRunnable(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.refreshStepPressed();
    }
}
