/*
 * Configures the vocoder with eight cutoffs from 180 to 6000.
 */
package com.jalvilix.audio.e.vocoder;

public class VocoderA extends BaseVocoder {

    public VocoderA() {
        super(180.0f, 300.0f, 500.0f, 800.0f, 1300.0f, 2200.0f, 3600.0f, 6000.0f);

        this.displayName = "Vocoder A (8-Band)";
    }
}
