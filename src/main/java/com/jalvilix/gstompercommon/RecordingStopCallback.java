/*
 * Sends message code 1 to the recording task's handler when the ticker fires, which
 * FinalExportHandler treats as completion.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class RecordingStopCallback implements TickListener {
    final RecordingStartTask task;

    RecordingStopCallback(RecordingStartTask task) {
        this.task = task;
    }

    @Override
    public void onTick() {
        // A new message is built for each tick with no payload.
        Message completeMessage = new Message();
        completeMessage.what = 1;
        task.handler.sendMessage(completeMessage);
    }
}
