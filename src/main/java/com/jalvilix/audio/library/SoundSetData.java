/*
 * Holds a named sound set: sample descriptions plus two arrays of byte arrays, which the
 * constructor stores as given without checks or copying.
 */
package com.jalvilix.audio.library;

import com.jalvilix.audio.sample.SampleInfo;

public class SoundSetData {

    public String name;
    public SampleInfo[] sounds;
    public byte[][] wavData;
    public byte[][] tableData;
    
    public SoundSetData(SampleInfo[] sounds, byte[][] wavData, byte[][] tableData, String name) {
        this.name=name;
        this.sounds=sounds;
        this.wavData=wavData;
        this.tableData=tableData;
    }
    
}
