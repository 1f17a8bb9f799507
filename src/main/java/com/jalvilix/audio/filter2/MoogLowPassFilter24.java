/*
 * FilterBase preset that selects core filter type 7, labelled Moog low-pass.
 */
package com.jalvilix.audio.filter2;

public class MoogLowPassFilter24 extends FilterBase {

    public MoogLowPassFilter24() {
        displayName = "Moog LP Filter 24dB";
        setType(7);
    }
}
