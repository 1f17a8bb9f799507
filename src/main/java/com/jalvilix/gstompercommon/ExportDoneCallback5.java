/*
 * Tick callback that posts message code 1 to the export task's handler, which the export handlers
 * treat as completion.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class ExportDoneCallback5 implements TickListener {
	
	final ExportRunnable2 task;
	
	ExportDoneCallback5(ExportRunnable2 task) {
		this.task = task;
	}
	
	@Override
	public void onTick() {
		Message msg = new Message();
		msg.what = 1;
		task.handler.sendMessage(msg);
	}

}
