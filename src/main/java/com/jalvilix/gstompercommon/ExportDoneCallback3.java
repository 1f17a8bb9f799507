/*
 * When the ticker fires, sends a new message with what 1 to the handler held by ExportTask3; the
 * export handlers treat 1 as completion.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class ExportDoneCallback3 implements TickListener {
    final ExportTask3 task;
    ExportDoneCallback3(ExportTask3 task) {
        this.task=task;
    }
    @Override
    public void onTick() {
        Message msg=new Message();
        msg.what=1;
        task.handler.sendMessage(msg);
    }
}
