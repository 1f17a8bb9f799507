/*
 * Completion step posted 50 ms after an immediate track copy in CopyDialogClickListener. It runs
 * the dialog's callback and then reports the copy either as a message dialog or as a toast.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalvilix.android.common.ui.ScreenBase;

class CopyDoneRunnable implements Runnable
	{
		CopyDoneRunnable(CopyDialogClickListener parent)
		{
			super();
			this.outer = parent;
		}

		final CopyDialogClickListener outer;
		
		public void run()
		{
			// The callback runs only when the engine is not busy and a callback was supplied. A
			// null callback is skipped.
			if (!outer.owner.audioEngine.busy && outer.callback != null)
				outer.callback.onAction();

			final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(outer.owner.activity);
			// The preference defaults to true, so the message dialog shows until
			// "showDestDlgOnPatternCopy" is false. The same key is passed to showMessageDialog.
			if (prefs.getBoolean("showDestDlgOnPatternCopy", true))
			{
				ScreenBase.showMessageDialog(outer.owner.activity, outer.title,
					outer.resources.getString(StringIds.patternCopiedMessage, outer.sourceName),
					"showDestDlgOnPatternCopy");
			}
			else
			{
				Toast.makeText(outer.owner.activity,
					outer.resources.getString(StringIds.patternCopiedToast, outer.sourceName),
					Toast.LENGTH_LONG).show();
			}
		}
	}
