/*
 * Background job that loads the audio file at path into one slot of the current pattern, then
 * signals the handler. Kind 1 replaces the sample of a layer voice and refreshes the pads. Kind 2
 * queues the file onto the track picked by the engine's selectedIndex and itemIndex inside a note
 * grid part, then refreshes the slot views. Any other kind does no loading. Errors post what 0
 * with the exception, and the finally block always posts what 1, even after an error or an
 * unmatched kind.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.sample.SampleInfoFactory;
import com.jalvilix.util.ProgressListener;

class SoundSlotTask implements Runnable {
    final GstomperDialogs owner;
    final String path;
    final int slot;
    final int kind;
    final Handler handler;
    final ProgressListener listener;

    SoundSlotTask(GstomperDialogs outerInstance, int kind, int slot, String path, ProgressListener listener, Handler handler) {
        this.owner = outerInstance;
        this.kind = kind;
        this.slot = slot;
        this.path = path;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 1:
                    PatchedVoice[] voices = owner.audioEngineRef.getCurrentPattern().layers;
                    PatchedVoice voice = voices[slot];

                    // refreshData runs before the new sample is set and resetVoices runs after it,
                    // so this order around setSample is kept.
                    voice.refreshData();
                    voice.setSample(SampleInfoFactory.createSampleFromPath(path), listener);
                    voice.resetVoices();

                    // Once the sample is set, the engine is marked dirty, and both the full pad
                    // refresh and the single-pad refresh for this slot run.
                    owner.audioEngineRef.markDirty();
                    owner.audioEngineRef.refreshPadsFull();
                    owner.audioEngineRef.refreshPad(slot);
                    break;

                case 2:
                    NoteGridPart part = owner.audioEngineRef.getCurrentPattern().voices[slot];
                    int slotIndex = owner.audioEngineRef.selectedIndex;
                    int rowIndex = owner.audioEngineRef.itemIndex;
                    // The row counts as active only when it equals the pool's currentIndex. For
                    // example, itemIndex 3 with currentIndex 3 is active; with currentIndex 0 it
                    // is not.
                    boolean activeRow = rowIndex == part.slotPools[slotIndex].currentIndex;

                    PatternTrack track =
                            activeRow
                                    ? ((PatternTrack[]) part.slotPools[slotIndex].items)[rowIndex]
                                    : ((PatternTrack[]) part.slotPools[slotIndex].items)[rowIndex];
                    // The queued file is promoted on the same track after the optional
                    // playPending, for active and inactive rows alike.
                    track.queuePattern(SampleInfoFactory.createSampleFromPath(path), listener);
                    if (activeRow) {
                        // Only the live track is attached and set playing here, with the queued
                        // pattern still pending.
                        track.playPending();
                    }
                    ((PatternTrack[]) part.slotPools[slotIndex].items)[rowIndex].promotePending();
                    owner.audioEngineRef.markDirty();
                    owner.audioEngineRef.refreshNoteSlots();
                    owner.audioEngineRef.refreshSlots();
                    break;

                default:
                    break;
            }

            // Garbage collection is requested twice after either kind of load, and also when kind
            // matched nothing.
            System.gc();
            System.gc();

        } catch (Exception e) {

            final Message msg = new Message();
            msg.what = 0;
            msg.obj = e;

            handler.sendMessage(msg);

        } finally {
            // Always tell the handler that loading has finished
            final Message msg = new Message();
            msg.what = 1;

            handler.sendMessage(msg);
        }
    }
}
