/*
 * Copies the thirteen display strings that SamplePanel.setSampleInfo prepares into their labels in
 * one pass; setSampleInfo and refreshInfo post it. nameLabel gets the sample name, detailLabel the
 * slot label and rangeLabel the volume, and infoLabel2 to infoLabel11 get delayText through
 * sizeText. This also replaces any key prompt in infoLabel4 to infoLabel6.
 */
package com.jalvilix.audio.ui.panel;

class SampleInfoTask implements Runnable {
    final SamplePanel panel;
    SampleInfoTask(SamplePanel samplePanel) {
        this.panel = samplePanel;
    }
    @Override
    public void run() {
        this.panel.nameLabel.setText(this.panel.sampleNameText);
        this.panel.detailLabel.setText(this.panel.sampleLabel);
        this.panel.rangeLabel.setText(this.panel.volumeText);
        this.panel.infoLabel2.setText(this.panel.delayText);
        this.panel.infoLabel3.setText(this.panel.panText);
        this.panel.infoLabel4.setText(this.panel.startText);
        this.panel.infoLabel5.setText(this.panel.endText);
        this.panel.infoLabel6.setText(this.panel.loopStartText);
        this.panel.infoLabel7.setText(this.panel.loopEndText);
        this.panel.infoLabel8.setText(this.panel.loopModeText);
        this.panel.infoLabel9.setText(this.panel.rootNoteText);
        this.panel.infoLabel10.setText(this.panel.lengthText);
        this.panel.infoLabel11.setText(this.panel.sizeText);
    }
}
