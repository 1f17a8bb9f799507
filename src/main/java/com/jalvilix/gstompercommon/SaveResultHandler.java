/*
 * Receives the save result on the handler's thread. Message 0 shows an error dialog naming the
 * path. Message 1 finishes the save, depending on the flags the handler was built with.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class SaveResultHandler extends Handler {
    final int slot;
    final String path;
    final boolean flag;
    final int channel;
    final boolean stereo;
    final GstomperDialogs editor;

    /**
     * Note the argument order: path, stereo, slot, channel, flag.
     */
    SaveResultHandler(GstomperDialogs editor, String path, boolean stereo, int slot, int channel, boolean flag) {
        this.editor = editor;
        this.path = path;
        this.stereo = stereo;
        this.slot = slot;
        this.channel = channel;
        this.flag = flag;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            // The exception comes from SampleSaver's catch block.
            case 0:
                BaseScreen.buildErrorDialog(this.editor.activity2, "Unable to save Sample '" + this.path + "'!", (RuntimeException)msg.obj).show();
                break;
            case 1:
                // When stereo is true, the progress bar is dismissed here. A slot of 0 completes
                // the save, and any other slot asks the user for a sample name.
                if(this.stereo) {
                    this.editor.progressBar.dismiss();
                    if(this.slot == 0) {
                        this.editor.onSaveComplete();
                    } else {
                        this.editor.showSampleNameDialog(this.path, this.slot, this.channel);
                    }
                } else {
                    this.editor.loadSampleFromName(this.path, false, this.flag);
                }
        }

    }
}
