/*
 * FilterBase preset that selects core filter type 5, labelled 24 dB low-pass.
 */
package com.jalvilix.audio.filter2;

public class LowPassFilter24 extends FilterBase {

    public LowPassFilter24() {
        displayName = "LP Filter 24dB";
        setType(5);
    }
}
