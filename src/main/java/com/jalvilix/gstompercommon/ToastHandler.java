/*
 * Handler that turns a message into a long toast on the host activity. The message's what value
 * picks one of three voice-track templates, each filled with the formatted arg1 and arg2.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler
		extends Handler
{
	final SynthEditorDialogs host;

	ToastHandler(SynthEditorDialogs host)
	{
		this.host = host;
	}

	public void handleMessage(Message message)
	{
		String msg = null;
		switch (message.what)
		{
		case 0:
			msg = host.getResources().getString(StringIds.voiceTrackMessage, new Object[] { "VT", BaseScreen.formatValueA(message.arg1), BaseScreen.formatValueA(message.arg2) });
			break;
		case 2:
			msg = host.getResources().getString(StringIds.voiceTrackAltMessage, new Object[] { "VT", BaseScreen.formatValueA(message.arg1), BaseScreen.formatValueA(message.arg2) });
			break;
		case 3:
			// Type 3 names both a track and a voice track, so its template takes four arguments.
			msg = host.getResources().getString(StringIds.trackVoiceTrackMessage, new Object[] { "T", BaseScreen.formatValueA(message.arg1), "VT", BaseScreen.formatValueA(message.arg2) });
			break;
		}
		Toast.makeText(host.activity, msg, 1).show();
	}
}
