/*
 * Opens the parameter editor whose index arrives in a message's what field, on the thread this
 * handler was created on.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
	MessageHandler(SynthEditorDialogs parent)
	{
		super();
		this.owner = parent;
	}

	final SynthEditorDialogs owner;
	
	@Override
	public void handleMessage(Message msg)
	{
		owner.showParamEditor(msg.what);
	}
}
