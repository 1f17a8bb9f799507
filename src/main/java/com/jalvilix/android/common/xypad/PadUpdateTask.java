/*
 * Holds a pad, coordinates, an index and an animate flag captured at construction, and passes them
 * unchanged to the pad's updatePosition when run.
 */
package com.jalvilix.android.common.xypad;

class PadUpdateTask implements Runnable {
    final CustomXyPad pad;
    private int x;
    int y;
    int index;
    boolean animate;

    PadUpdateTask(final CustomXyPad pad, int x, int y, int idx, boolean in) {
        this.pad = pad;
        this.x = x;
        this.y = y;
        index = idx;
        animate = in;
    }

    @Override
    public void run() {
        pad.updatePosition(x, y, index, animate);
    }
}
