/*
 * Worker runnable that copies the selected tracks through the audio engine under the given name
 * and path. A failure sends message 0, carrying the exception, to the handler.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.timing.Ticker;

class ExportTask implements Runnable {
	final StompHost host;
	final String name;
	final String path;
	final int selection[];
	final Handler handler;
	ExportTask(StompHost host, String name, String path, int selection[], Handler handler) {
		this.host=host;
		this.name=name;
		this.path=path;
		this.selection=selection;
		this.handler=handler;
	}
	@Override
	public void run() {
		try {
			host.audioEngineRef.copyTracks(name,path,selection);
		} catch (final Exception e) {
			Message msg=new Message();
			msg.what=0;
			msg.obj=e;
			handler.sendMessage(msg);
			// Returning still runs the finally block, so an error is followed by the completion
			// message as well.
			return;
		}
		finally {
			// signal completion to the handler after a short delay
			new Ticker(600,new ExportDoneCallback(this));
		}
	}
}
