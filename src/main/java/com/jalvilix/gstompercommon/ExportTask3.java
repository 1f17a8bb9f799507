/*
 * Worker runnable for a MIDI export: it raises BaseScreen.enabled, runs exportMidi for the loops
 * and patterns, lowers the flag, and lets the host finish with the sample's label and folder.
 * Failures go to the handler as message 0 with the exception.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.timing.Ticker;

class ExportTask3 implements Runnable {
    final StompHost host;
    final ExportSettings sample;
    final boolean isAudio;
    final int loops[];
    final int patterns[];
    final Handler handler;
    ExportTask3(StompHost host,
                ExportSettings sample,
                boolean isAudio,
                int loops[],
                int patterns[],
                Handler handler) {
        this.host=host;
        this.sample=sample;
        this.isAudio=isAudio;
        this.loops=loops;
        this.patterns=patterns;
        this.handler=handler;
    }
    @Override
    public void run() {
        try {
            BaseScreen.enabled=true;
            host.audioEngineRef.exportMidi(sample,isAudio,loops,patterns);
            BaseScreen.enabled=false;
            // Reached only if exportMidi returns normally; a throw skips this call and leaves the
            // flag set.
            host.finishExport(sample.label,sample.folder,isAudio,loops,patterns);
        } catch (final Exception e) {
            Message msg=new Message();
            msg.what=0;
            msg.obj=e;
            handler.sendMessage(msg);
        }
        finally {
            new Ticker(600,new ExportDoneCallback3(this));
        }
    }
}
