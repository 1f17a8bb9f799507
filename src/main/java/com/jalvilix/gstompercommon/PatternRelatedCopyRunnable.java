/*
 * Completion step posted by CopyOkClickListener after an immediate pattern-related copy. It runs
 * the exit callback if the engine is idle and reports the result using the source's title.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalvilix.android.common.ui.ScreenBase;

class PatternRelatedCopyRunnable implements Runnable
	{
		PatternRelatedCopyRunnable(CopyOkClickListener parent)
		{
			super();
			this.outer = parent;
		}

		final CopyOkClickListener outer;
		
		public void run()
		{
			if (!outer.owner.audioEngine.busy && outer.dialogExitCallback != null)
			{
				outer.dialogExitCallback.onAction();
			}

			final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(outer.owner.activity);
			// This key differs from the one the pattern-copy runnables use, so this dialog can be
			// turned off separately. It defaults to true.
			if (prefs.getBoolean("showDestDlgOnPtrnRelatCopy", true))
			{
				ScreenBase.showMessageDialog(outer.owner.activity, outer.dialogTitle,
					outer.resources.getString(StringIds.patternRelatedCopiedMessage, outer.paramTitle),
					"showDestDlgOnPtrnRelatCopy");
			}
			else
			{
				Toast.makeText(outer.owner.activity,
					outer.resources.getString(StringIds.patternRelatedCopiedToast, outer.paramTitle),
					Toast.LENGTH_LONG).show();
			}
		}
	}
