/*
 * FilterBase preset that selects core filter type 2, labelled 12 dB high-pass.
 */
package com.jalvilix.audio.filter2;

public class HighPassFilter12 extends FilterBase {

    public HighPassFilter12() {
        displayName = "HP Filter 12dB";
        setType(2);
    }
}
