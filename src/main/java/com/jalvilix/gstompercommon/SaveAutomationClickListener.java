/*
 * Turns on StepSequencer.recordingFlag and stores it under "allwBpmAutomation" in the default
 * preferences with a synchronous commit. It then makes the same control-1 and engine refresh that
 * ConfirmClickListener2 makes when recording is already allowed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvilix.audio.engine2.StepSequencer;

class SaveAutomationClickListener implements DialogInterface.OnClickListener {
			
	SaveAutomationClickListener(ConfirmClickListener2 p) {
		parent = p;
	}
		
	final ConfirmClickListener2 parent;
				
	@Override
	public void onClick(DialogInterface d, int which) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent.parent.owner.activity2);
		StepSequencer.recordingFlag = true;
		SharedPreferences.Editor edit =  prefs.edit();
		edit.putBoolean("allwBpmAutomation", StepSequencer.recordingFlag);
		edit.commit();
		parent.parent.settings.group.refreshControl(1);
		parent.parent.owner.audioEngineRef.refreshValues();
	}
}
