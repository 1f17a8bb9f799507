/*
 * Progress hook passed to copyTo by CopyTaskRunnable. Each onAction advances the owner's progress
 * display by one.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class CopyStepCallback implements ActionCallback
	{
		CopyStepCallback(CopyTaskRunnable parent)
		{
			super();
			this.outer = parent;
		}

		final CopyTaskRunnable outer;
		
		@Override
		public void onAction()
		{
			outer.outer.owner.resourceHelper.advanceProgress(1);
		}
	}
