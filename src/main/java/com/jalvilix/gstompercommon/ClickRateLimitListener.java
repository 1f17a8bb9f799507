/*
 * Shows a hidden view when a click comes less than 500 ms after the timer's last reset, and a
 * slower click only restarts the timer.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.timing.Stopwatch;

class ClickRateLimitListener implements View.OnClickListener {

    final SettingsPanel owner;
    final View view;
    private Stopwatch clickTimer;

    ClickRateLimitListener(SettingsPanel owner, View view) {
        this.owner = owner;
        this.view = view;
        this.clickTimer = new Stopwatch();
    }

    @Override
    public void onClick(View v) {
        // Fast clicks never reset the timer, so they are timed from the last slow click. The timer
        // starts at construction, so a first click within 500 ms of that shows the view.
        if (clickTimer.elapsedMillis() < 500) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            clickTimer.reset();
        }
    }

}
