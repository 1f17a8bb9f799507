/*
 * Holds every argument of an export request until a dialog button is clicked, then passes them all
 * to the host's dispatchExport. The values are fixed when the listener is built, so later changes
 * to the host's state do not alter the request.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine.ExportSettings;

/**
 * The arrays are stored by reference, so changes made to them before the click reach the dispatch.
 */
class ApplyOptionsClickListener implements DialogInterface.OnClickListener {
    final StompHost owner;
    final int[] paramsA;
    final int[] paramsB;
    final int[] paramsC;
    final boolean enabled;
    final boolean replace;
    final boolean keepOpen;
    final int mode;
    final int track;
    final int index;
    final ExportSettings sample;

    ApplyOptionsClickListener(StompHost owner, ExportSettings sample, int index, boolean replace, int[] paramsA, int[] paramsB, int[] paramsC, int mode, boolean enabled, int track, boolean keepOpen) {
        this.owner = owner;
        this.sample = sample;
        this.index = index;
        this.replace = replace;
        this.paramsA = paramsA;
        this.paramsB = paramsB;
        this.paramsC = paramsC;
        this.mode = mode;
        this.enabled = enabled;
        this.track = track;
        this.keepOpen = keepOpen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was clicked is ignored, and the final argument is always false for requests
        // sent from here.
        owner.dispatchExport(sample, index, replace, paramsA, paramsB, paramsC, mode, enabled, track, keepOpen, false);
    }
}
