/*
 * Adds a text view to a layout as a full-width strip at the top-left corner. Its height matches
 * the overlay header's current height.
 */
package com.jalvilix.gstompercommon;

import android.widget.RelativeLayout;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.view.DynamicSolidTextView;

class AddViewRunnable implements Runnable {
    final StompHost owner;
    final RelativeLayout layout;
    final DynamicSolidTextView view;

    AddViewRunnable(StompHost owner, RelativeLayout layout, DynamicSolidTextView view) {
        this.owner = owner;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void run() {
        // The header height is read when the runnable runs, not when it is built, so a header that
        // has been laid out by then gives its real height.
        int height = owner.overlay.findViewById(ViewIds.overlayHeader).getHeight();
        // Fall back to a default height when the header has not been laid out yet
        if (height == 0) height = AppState.tabletLayout ? 60 : 120;
        // The view spans the layout's full width; only the height comes from the header or the
        // fallback.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layout.addView(view, params);
        // The position is set after adding, which puts the view at the layout's origin whatever
        // the params place it at.
        view.setX(0);
        view.setY(0);
    }
}
