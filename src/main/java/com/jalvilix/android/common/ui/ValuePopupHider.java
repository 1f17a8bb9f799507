/*
 * Parks the popup's text view off screen instead of removing it, e.g. at (-500, -200) for a height
 * of 100.
 */
package com.jalvilix.android.common.ui;

class ValuePopupHider implements Runnable {
    final ValuePopup owner;

    ValuePopupHider(ValuePopup popup) {
        this.owner = popup;
    }

    @Override
    public void run() {
        // move the popup off screen
        owner.textView.setX(-500F);
        owner.textView.setY(-owner.height * 2);
    }

}
