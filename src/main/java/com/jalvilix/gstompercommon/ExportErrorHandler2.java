/*
 * Main-thread handler for audio export results. Message 0 casts msg.obj to RuntimeException and
 * shows an error dialog built from the sample label and the sound selection. Message 1 clears
 * bounceRunning, which ends ProgressPoller2's loop, and dismisses the progress bar. Any other what
 * value is ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;

class ExportErrorHandler2 extends Handler {
    final StompHost host;
    final ExportSettings sample;
    final boolean isAudio;
    final int sounds[];
    ExportErrorHandler2(StompHost host, ExportSettings sample, boolean isAudio, int sounds[]) {
        this.host=host;
        this.sample=sample;
        this.isAudio=isAudio;
        this.sounds=sounds;
    }
    @Override
    public void handleMessage(Message msg) {
        int what=msg.what;
        switch(what) {
            case 0: {
                RuntimeException e=(RuntimeException)msg.obj;
                BaseScreen.buildErrorDialog(host.activity,"Unable to export "+host.describeSelection(sample.label,8,isAudio, false,sounds, null)+"'!",e).show();
                break;
            }

            case 1: {
                host.bounceRunning=false;
                host.progressBar.dismiss();
                break;
            }
        }
    }
}
