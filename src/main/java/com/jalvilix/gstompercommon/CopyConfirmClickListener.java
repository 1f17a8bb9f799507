/*
 * Positive-button handler of the copy confirmation dialog built in CopyDialogClickListener mode 3:
 * once confirmed, it notifies the owner's callback and runs the engine's pattern-settings copy for
 * the stored slot and settings.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class CopyConfirmClickListener implements android.content.DialogInterface.OnClickListener
{
	CopyConfirmClickListener(CopyDialogClickListener parent)
	{
		super();
		this.outer = parent;
	}

	final CopyDialogClickListener outer;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		outer.owner.notifyCallback();
		outer.owner.audioEngine.resetCopyBuffer();
		// The copy sits between resetCopyBuffer and finishCopy, the same bracket the other copy
		// paths use, and markChanged comes last.
		outer.owner.audioEngine.copyPatternSettings(outer.slot, outer.settings);
		outer.owner.audioEngine.finishCopy();
		outer.owner.audioEngine.markChanged();			
	}
}
