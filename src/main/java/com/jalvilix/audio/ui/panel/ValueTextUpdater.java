/*
 * Sets HorizontalValueControl's value button text to valueText, which setValueText formatted.
 */
package com.jalvilix.audio.ui.panel;

class ValueTextUpdater implements Runnable {
    final HorizontalValueControl owner;

    ValueTextUpdater(HorizontalValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.valueButton.setText(owner.valueText);
    }
}
