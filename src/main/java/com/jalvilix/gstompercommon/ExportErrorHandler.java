/*
 * Main-thread handler for track copy results. Message 0 carries the thrown exception and shows an
 * error dialog that names the selection. Message 1 clears multiExportRunning, which ends
 * ProgressPoller's loop, and dismisses the progress bar.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class ExportErrorHandler extends Handler {
	final StompHost host;
	final String name;
	final int selection[];
	ExportErrorHandler(StompHost host, String name, int selection[]) {
		this.host=host;
		this.name=name;
		this.selection=selection;
	}
	@Override
	public void handleMessage(Message msg) {
		int what=msg.what;
		switch(what) {
		case 0: {
			RuntimeException e=(RuntimeException)msg.obj;
            BaseScreen.buildErrorDialog(host.activity,"Unable to export "+host.describeSelection(name,14,false, false,selection, null)+"'!",e).show();
			break;
		}

		case 1: {
			host.multiExportRunning=false;
			host.progressBar.dismiss();
			break;
		}
		}
	}
}
