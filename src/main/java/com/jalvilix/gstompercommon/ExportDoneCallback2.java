/*
 * When the ticker fires, sends a new message with what 1 to the handler held by ExportTask2; the
 * export handlers treat 1 as completion.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class ExportDoneCallback2 implements TickListener {
    final ExportTask2 task;
    ExportDoneCallback2(ExportTask2 task) {
        this.task=task;
    }
    @Override
    public void onTick() {
        Message msg=new Message();
        msg.what=1;
        task.handler.sendMessage(msg);
    }
}
