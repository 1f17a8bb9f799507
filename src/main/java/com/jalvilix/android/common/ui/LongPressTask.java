/*
 * Fires a delayed long click for one pointer's pressed view, then drops that pointer's task and
 * pressed entry from the dispatcher, so the later finger-up finds no pressed view and performs no
 * click.
 */
package com.jalvilix.android.common.ui;

import android.view.View;

class LongPressTask implements Runnable {
    final TouchDispatcher dispatcher;
    final View view;
    final int pointerId;

    LongPressTask(TouchDispatcher dispatcher, View view, int pointerId) {
        this.dispatcher = dispatcher;
        this.view = view;
        this.pointerId = pointerId;
    }

    @Override
    public void run() {
        try {
            view.performLongClick();
            view.setPressed(false);
        } catch (NullPointerException e) {
            // ignored
        }
        dispatcher.longPressTasks.remove(pointerId);
        dispatcher.pressedViews.remove(pointerId);
    }
}
