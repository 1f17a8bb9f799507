/*
 * Configures the vocoder with eight cutoffs from 200 to 3400.
 */
package com.jalvilix.audio.e.vocoder;

public class VocoderB extends BaseVocoder {

    public VocoderB() {
        super(200.0f, 300.0f, 450.0f, 675.0f, 1000.0f, 1500.0f, 2200.0f, 3400.0f);

        this.displayName = "Vocoder B (8-Band)";
    }
}
