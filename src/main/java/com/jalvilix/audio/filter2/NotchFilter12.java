/*
 * FilterBase preset: core filter type 4, labelled notch, depth renamed Bandw.
 */
package com.jalvilix.audio.filter2;

public class NotchFilter12 extends FilterBase {

    public NotchFilter12() {
        displayName = "Notch Filter 12dB";
        depthName = "Bandw";
        depthShortName = "Bandw";
        setType(4);
    }
}
