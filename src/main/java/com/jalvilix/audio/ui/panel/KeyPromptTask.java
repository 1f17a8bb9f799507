/*
 * Writes a "Press Key" prompt, with a hair space between the words, into infoLabel4, 5 or 6
 * according to the panel's keyIndex. Any other index leaves every label untouched, and
 * SampleInfoTask overwrites the prompt the next time it runs.
 */
package com.jalvilix.audio.ui.panel;

class KeyPromptTask implements Runnable {
    final SamplePanel panel;
    KeyPromptTask(SamplePanel samplePanel) {
        this.panel = samplePanel;
    }
    @Override
    public void run() {
        switch (this.panel.keyIndex) {
            case 4:
                this.panel.infoLabel4.setText("Press\u200aKey");
                return;
            case 5:
                this.panel.infoLabel5.setText("Press\u200aKey");
                return;
            case 6:
                this.panel.infoLabel6.setText("Press\u200aKey");
                return;
            default:
                return;
        }
    }
}
