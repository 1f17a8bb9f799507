/*
 * Shows the completion toast for the background copy started from CopyDialogClickListener. Any
 * message triggers it, because what and the arguments are ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CopyProgressHandler extends Handler
	{
		CopyProgressHandler(CopyDialogClickListener parent)
		{
			super();
			this.outer = parent;
		}

		final CopyDialogClickListener outer;
		
		@Override
		public void handleMessage(Message msg)
		{
			Toast.makeText(
				outer.owner.activity,
				outer.resources.getString(StringIds.copiedToAllToast, outer.sourceName),
				Toast.LENGTH_LONG).show();
		}
	}
