/*
 * Handler tied to the looper of the thread that creates it, through the implicit no-argument
 * Handler constructor; every message it gets leads to the same check, whatever its what code.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

/**
 * Closes the loop editor dialog of a synth page on the UI thread when the engine posts to it,
 * for example when the edited voice goes away.
 */
class CloseDialogHandler extends Handler
{
	final SynthPageBase page;
	final Dialog dialog;

	CloseDialogHandler(SynthPageBase page, Dialog dialog)
	{
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Only the dialog this handler was made for is closed; a newer editor stays open.
		if (page.loopEditorDialog == dialog && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
