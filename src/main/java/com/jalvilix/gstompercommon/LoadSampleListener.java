/*
 * Once a file is chosen, closes the sample menu and promotes the pending sample of item row in
 * pool slot. It then refreshes the level and item displays, releases the player's voices and marks
 * the engine changed. Unlike LoadSampleFileListener, it starts no load of its own.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.SamplePlayer;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * Keeps the pending sample of the slot once a file is chosen.
 */
class LoadSampleListener implements ItemSelectListener {

    final GstomperDialogs owner;
    final NoteGridPart voice;
    final int slot;
    final int row;
    final SamplePlayer loader;

    LoadSampleListener(GstomperDialogs owner, NoteGridPart voice,
                       int slot, int item, SamplePlayer loader) {
        this.owner = owner;
        this.voice = voice;
        this.slot = slot;
        this.row = item;
        this.loader = loader;
    }

    @Override
    public void onItemSelected(String path) {
        owner.dismissSampleMenu();

        ((PatternTrack[]) voice.slotPools[slot].items)[row]
                .promotePending();

        owner.audioEngineRef.updateLevelDisplay();
        owner.audioEngineRef.updateItemDisplay();
        loader.releaseVoices();
        owner.audioEngineRef.markChanged();
    }
}
