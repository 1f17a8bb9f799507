/*
 * Shows either the loaded or the empty view of a SamplePanel after showView or showEmpty posts it,
 * using GONE (8) and VISIBLE (0). In the loaded case, it first sets valueLabel from loadedTextA or
 * loadedTextB for viewIndex 0 or 1; any other index keeps the label's text.
 */
package com.jalvilix.audio.ui.panel;

class SampleViewSwitchTask implements Runnable {
    final SamplePanel panel;
    SampleViewSwitchTask(SamplePanel samplePanel) {
        this.panel = samplePanel;
    }
    @Override
    public void run() {
        if (this.panel.showingLoaded) {
            switch (this.panel.viewIndex) {
                case 0:
                    this.panel.valueLabel.setText(this.panel.loadedTextA);
                    break;
                case 1:
                    this.panel.valueLabel.setText(this.panel.loadedTextB);
                    break;
            }
            this.panel.emptyView.setVisibility(8);
            this.panel.loadedView.setVisibility(0);
            return;
        }
        this.panel.emptyView.setVisibility(0);
        this.panel.loadedView.setVisibility(8);
    }
}
