/*
 * Configures the vocoder with eight cutoffs from 300 to 3360.
 */
package com.jalvilix.audio.e.vocoder;

public class VocoderC extends BaseVocoder {

    public VocoderC() {
        super(300.0f, 420.0f, 600.0f, 840.0f, 1200.0f, 1680.0f, 2400.0f, 3360.0f);

        this.displayName = "Vocoder C (8-Band)";
    }
}
