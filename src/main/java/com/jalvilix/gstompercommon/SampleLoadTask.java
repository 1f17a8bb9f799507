/*
 * Loads a sample on a background thread into an item of one of the voice's slot pools. It either
 * reuses the item at the given slot or creates a new one at the pool's append position. It queues
 * the sample, with progress reporting when requested, and previews it when auto preview is on.
 * Results go back through the handler: an error message carrying the exception, then always a
 * message that ends the progress display.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.gstompercommon.filebrowser.FileBrowserDialog;

class SampleLoadTask implements Runnable {
    final LoadSampleFileListener owner;
    final SampleInfo sample;
    /**
     * True when the caller showed a progress bar; only then is the progress listener passed to the
     * load.
     */
    final boolean restore;
    final ProgressListener progress;
    final Handler handler;

    SampleLoadTask(LoadSampleFileListener owner, SampleInfo sample,
                   boolean restore, ProgressListener progress, Handler handler) {
        this.owner = owner;
        this.sample = sample;
        this.restore = restore;
        this.progress = progress;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // At the pool's append position a new item is added and started after loading, so
            // the items that are playing are not replaced, and a failed load adds none.
            boolean keep = owner.slot == owner.voice.slotPools[owner.row].size;
            PatternTrack sampleState;
            if (keep) {
                sampleState = new PatternTrack((AudioSourceVoice) owner.voice.part, owner.row);
            } else {
                sampleState = ((PatternTrack[]) owner.voice.slotPools[owner.row].items)[owner.slot];
            }
            sampleState.queuePatternNow(sample, restore ? progress
                    : null);
            if (keep) {
                owner.voice.slotPools[owner.row].add(sampleState);
                sampleState.playPending();
            }
            if (FileBrowserDialog.autoPreview) {
                owner.loader.play(sampleState.state.sampleRef);
            }
        } catch (Exception e) {
            Message message = new Message();
            message.what = 0;
            message.obj = e;
            handler.sendMessage(message);
        } finally {
            // On failure this is sent after the error message, so the handler shows the error
            // before dismissing the bar.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
