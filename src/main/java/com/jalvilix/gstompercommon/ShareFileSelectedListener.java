package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * The file picked in the share browser goes on to the ringtone location choice.
 */
class ShareFileSelectedListener implements ItemSelectListener {
	final StompHost owner;
	ShareFileSelectedListener(StompHost owner) {
		this.owner = owner;
	}
	@Override
	public void onItemSelected(String param) {
		owner.chooseRingtoneLocation(param);
	}
}
