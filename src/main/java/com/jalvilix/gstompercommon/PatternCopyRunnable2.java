/*
 * Completion step posted 50 ms after a mode 2 pattern-data copy in CopyDialogClickListener. It
 * runs the callback when the engine is idle and one exists, then reports the copy.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.jalvilix.android.common.ui.ScreenBase;

class PatternCopyRunnable2 implements Runnable
	{
		PatternCopyRunnable2(CopyDialogClickListener parent, SharedPreferences prefs)
		{
			super();
			this.outer = parent;
			this.prefs = prefs;
		}

		final CopyDialogClickListener outer;
		final SharedPreferences prefs;
		
		public void run()
		{
			if (!outer.owner.audioEngine.busy && outer.callback != null)
				outer.callback.onAction();

			// Uses the preferences read at click time. If "showDestDlgOnPatternCopy" is unset or
			// true a message dialog appears, otherwise a toast.
			if (prefs.getBoolean("showDestDlgOnPatternCopy", true))
			{
				ScreenBase.showMessageDialog(outer.owner.activity, outer.title,
					outer.resources.getString(StringIds.patternDataCopiedMessage, outer.sourceName),
					"showDestDlgOnPatternCopy");
			}
			else
			{
				Toast.makeText(outer.owner.activity,
					outer.resources.getString(StringIds.patternDataCopiedToast, outer.sourceName),
					Toast.LENGTH_LONG).show();
			}
		}
	}
