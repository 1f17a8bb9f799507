/*
 * FilterBase preset that selects core filter type 1, labelled 12 dB low-pass.
 */
package com.jalvilix.audio.filter2;

public class LowPassFilter12 extends FilterBase {

    public LowPassFilter12() {
        displayName = "LP Filter 12dB";
        setType(1);
    }
}
