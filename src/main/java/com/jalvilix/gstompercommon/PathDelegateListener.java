package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * Forwards the picked path to the save location chooser.
 */
class PathDelegateListener implements ItemSelectListener {
	
	final StompHost owner;
	
	PathDelegateListener(StompHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(String param) {
		owner.showSaveLocationChooser(param);
	}

}
