/*
 * File browser callback that closes all open dialogs and then passes the picked path to the
 * owner's shareViaSoundCloud.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class PathLoadListener implements ItemSelectListener {
	
	final StompHost owner;
	
	PathLoadListener(StompHost owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(String param) {
		owner.closeAllDialogs();
		owner.shareViaSoundCloud(param);
	}

}
