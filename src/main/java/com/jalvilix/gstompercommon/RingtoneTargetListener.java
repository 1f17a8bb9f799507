/*
 * Handles the choice of a sound destination: item 0, 1 or 2 copies the named file into the
 * ringtones, notifications or alarms folder under the given base folder.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import java.io.File;

class RingtoneTargetListener implements DialogInterface.OnClickListener {
	
	final StompHost owner;
	final String name;
	final File folder;
	
	RingtoneTargetListener(StompHost owner, String name, File folder) {
		this.owner = owner;
		this.name = name;
		this.folder = folder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialogs close before the switch, so any other which value still closes them but copies
		// nothing.
		owner.closeAllDialogs();
		switch (which) {
		case 0:
			owner.runCopyThread(name, folder.getAbsolutePath()+"/media/audio/ringtones");
			break;
		case 1:
			owner.runCopyThread(name, folder.getAbsolutePath()+"/media/audio/notifications");
			break;
		case 2:
			owner.runCopyThread(name, folder.getAbsolutePath()+"/media/audio/alarms");
			break;
		}
	}
	
}
