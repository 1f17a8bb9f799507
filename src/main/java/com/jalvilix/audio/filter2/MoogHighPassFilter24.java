/*
 * FilterBase preset that selects core filter type 8, labelled Moog high-pass.
 */
package com.jalvilix.audio.filter2;

public class MoogHighPassFilter24 extends FilterBase {

    public MoogHighPassFilter24() {
        displayName = "Moog HP Filter 24dB";
        setType(8);
    }
}
