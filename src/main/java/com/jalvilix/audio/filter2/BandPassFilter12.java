/*
 * FilterBase preset: core filter type 3, labelled band-pass, depth renamed Bandw.
 */
package com.jalvilix.audio.filter2;

public class BandPassFilter12 extends FilterBase {

    public BandPassFilter12() {
        displayName = "BP Filter 12dB";
        depthName = "Bandw";
        depthShortName = "Bandw";
        setType(3);
    }
}
