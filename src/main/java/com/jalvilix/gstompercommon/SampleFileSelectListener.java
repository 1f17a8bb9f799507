/*
 * Saves a sample buffer to the path chosen in the file browser, for the slots captured at
 * construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class SampleFileSelectListener implements ItemSelectListener {
    final StompHost owner;
    final SampleBuffer2 sample;
    final int slot2;
    final int slot;
    final boolean extractPitchFromFileName;

    /**
     * The field slot2 receives the slot argument and the field slot receives the slot2 argument.
     */
    SampleFileSelectListener(StompHost owner, SampleBuffer2 sample, int slot, int slot2, boolean extractPitchFromFileName) {
        this.owner = owner;
        this.sample = sample;
        this.slot2 = slot;
        this.slot = slot2;
        this.extractPitchFromFileName = extractPitchFromFileName;
    }

    @Override
    public void onItemSelected(String path) {
        // Because the fields are read in swapped order, saveSampleFile gets the constructor's
        // arguments in their original order: new(…, 3, 7, …) gives saveSampleFile(…, 3, 7, …). The
        // final true is fixed for this path.
        owner.saveSampleFile(sample, path, this.slot2, slot, extractPitchFromFileName, true);
    }
}
