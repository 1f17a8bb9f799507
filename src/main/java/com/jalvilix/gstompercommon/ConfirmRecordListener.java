/*
 * Positive-button handler of the record confirmation dialog; starts sample recording with the
 * settings held by the owning record listener.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmRecordListener implements DialogInterface.OnClickListener
{
	final RecordClickListener2 owner;

	ConfirmRecordListener(RecordClickListener2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dlg, int btn)
	{
		owner.activity.startSampleRecording(owner.sample);
	}
}
