/*
 * Configures the vocoder with eight cutoffs from 246 to 5248.
 */
package com.jalvilix.audio.e.vocoder;

public class VocoderD extends BaseVocoder {

    public VocoderD() {
        super(246.0f, 492.0f, 984.0f, 1312.0f, 1968.0f, 2624.0f, 3963.0f, 5248.0f);

        this.displayName = "Vocoder D (8-Band)";
    }
}
