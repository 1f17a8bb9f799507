/*
 * Main-thread handler for MIDI export results. Message 0 shows an error dialog for the exception
 * in msg.obj. Message 1 clears renderRunning, which ends ProgressPoller3's loop, and dismisses the
 * progress bar.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;

class ExportErrorHandler3 extends Handler {
    final StompHost host;
    final ExportSettings sample;
    final boolean isAudio;
    final int loops[];
    final int patterns[];
    ExportErrorHandler3(StompHost host, ExportSettings sample, boolean isAudio, int loops[], int patterns[]) {
        this.host=host;
        this.sample=sample;
        this.isAudio=isAudio;
        this.loops=loops;
        this.patterns=patterns;
    }
    @Override
    public void handleMessage(Message msg) {
        int what=msg.what;
        switch(what) {
            case 0: {
                RuntimeException e=(RuntimeException)msg.obj;
                // Unlike the sound-based handlers, the description is built from both the loop
                // array and the pattern array.
                BaseScreen.buildErrorDialog(host.activity,"Unable to export "+host.describeSelection(sample.label,8,isAudio,false,loops,patterns)+"'!",e).show();
                break;
            }

            case 1: {
                host.renderRunning=false;
                host.progressBar.dismiss();
                break;
            }
        }
    }
}
