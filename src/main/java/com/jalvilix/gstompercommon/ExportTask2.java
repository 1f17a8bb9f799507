/*
 * Passes the sample settings, the sound selection and the clone source to exportAudio. An
 * exception is sent to the handler as message 0 carrying the exception. On both paths the finally
 * block creates a Ticker with ExportDoneCallback2, whose tick sends message 1 to the same handler.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.timing.Ticker;

/**
 * Runs an audio export on a worker thread and marks BaseScreen.enabled while it runs.
 */
class ExportTask2 implements Runnable {
    final StompHost host;
    final ExportSettings sample;
    final boolean isAudio;
    final int sounds[];
    final boolean cloneSound;
    final int srcSound;
    final Handler handler;
    ExportTask2(StompHost host,
                ExportSettings sample,
                boolean isAudio,
                int sounds[],
                boolean cloneSound,
                int srcSound,
                Handler handler) {
        this.host=host;
        this.sample=sample;
        this.isAudio=isAudio;
        this.sounds=sounds;
        this.cloneSound=cloneSound;
        this.srcSound=srcSound;
        this.handler=handler;
    }
    @Override
    public void run() {
        try {
            BaseScreen.enabled=true;
            host.audioEngineRef.exportAudio(sample,isAudio,sounds,cloneSound,srcSound);
            // On an exception this line is skipped, so the flag stays true.
            BaseScreen.enabled=false;
        } catch (final Exception e) {
            Message msg=new Message();
            msg.what=0;
            msg.obj=e;
            handler.sendMessage(msg);
            // The return does not bypass finally, so the completion message also follows an error.
            return;
        }
        finally {
            new Ticker(600,new ExportDoneCallback2(this));
        }
    }
}
