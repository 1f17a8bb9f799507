/*
 * Invalidates just the area where AbsXyPad draws its primary shadow: the shadow's bounds shifted
 * by padding minus half size, spanning the fixed shadow size.
 */
package com.jalvilix.android.common.xypad;

import android.graphics.Rect;

class InvalidateThumbTask implements Runnable {
    final AbsXyPad pad;

    InvalidateThumbTask(final AbsXyPad pad) {
        this.pad = pad;
    }

    @Override
    public void run() {

        Rect origin = pad.primaryThumbShadow.getBounds();
        int tl = origin.left + pad.paddingLeft - pad.secondaryHalfWidth;
        int tt = origin.top + pad.paddingTop - pad.secondaryHalfHeight;
        pad.invalidate(tl,tt,tl + pad.thumbIntrinsicWidth,tt + pad.thumbIntrinsicHeight);

    }
}
