/*
 * Tick listener that, when its ticker fires, sends a message with what 1 to the handler held by
 * its ExportTask.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class ExportDoneCallback implements TickListener {
	final ExportTask task;
	ExportDoneCallback(ExportTask task) {
		this.task=task;
	}
	@Override
	public void onTick() {
		Message msg=new Message();
		msg.what=1;
		task.handler.sendMessage(msg);
	}
}
