/*
 * Applies the host's selected color filter to its neutral drawable, so colorFilterIndex must be a
 * valid index into colorFilters when this runs.
 */
package com.jalvilix.gstompercommon;

class ColorFilterRunnable implements Runnable {

    final SynthPageBase host;

    ColorFilterRunnable(SynthPageBase host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.neutralDrawable.setColorFilter(host.colorFilters[host.colorFilterIndex]);
    }

}
