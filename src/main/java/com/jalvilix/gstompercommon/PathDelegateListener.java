package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * Forwards the file picked in the share browser to the choice of where it goes (ringtones,
 * notifications or alarms).
 */
class PathDelegateListener implements ItemSelectListener {
	
	final StompHost owner;
	
	PathDelegateListener(StompHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(String param) {
		owner.chooseRingtoneLocation(param);
	}

}
