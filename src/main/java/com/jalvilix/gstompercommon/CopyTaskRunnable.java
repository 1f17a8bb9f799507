/*
 * Worker-thread body of the background copy. It runs the engine copy, reporting progress through
 * CopyStepCallback, signals the handler, completes the copy and dismisses the progress display.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;

class CopyTaskRunnable implements Runnable
	{
		CopyTaskRunnable(CopyDialogClickListener parent, Handler handler)
		{
			super();
			this.outer = parent;
			this.handler = handler;
		}

		final CopyDialogClickListener outer;
		final Handler handler;

		public void run()
		{
			final CopyStepCallback stepCallback = new CopyStepCallback(this);
			outer.owner.audioEngine.resetCopyBuffer();
			outer.owner.audioEngine.copyTrack(outer.slot, outer.settings,
				outer.owner.selectedPositions);
			outer.owner.audioEngine.copyTo(null, stepCallback);
			// Sent before finishCopy and markChanged, so the toast can appear while those are
			// still running.
			handler.sendEmptyMessage(0);
			outer.owner.audioEngine.finishCopy();
			outer.owner.audioEngine.markChanged();
			
			System.gc();
			System.gc();
			
			outer.owner.resourceHelper.dismiss();
		}
	}
