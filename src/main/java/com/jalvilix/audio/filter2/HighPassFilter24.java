/*
 * FilterBase preset that selects core filter type 6, labelled 24 dB high-pass.
 */
package com.jalvilix.audio.filter2;

public class HighPassFilter24 extends FilterBase {

    public HighPassFilter24() {
        displayName = "HP Filter 24dB";
        setType(6);
    }
}
