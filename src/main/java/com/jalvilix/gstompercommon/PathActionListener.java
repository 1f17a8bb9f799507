/*
 * File browser callback that loads the picked sound file through the owner, passing on the int1,
 * int2 and flag values fixed when it was built.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class PathActionListener implements ItemSelectListener {
	
	final StompHost owner;
	final int int1;
	final int int2;
	final boolean flag;
	
	PathActionListener(StompHost owner,
			int int1,
            int int2,
    		boolean flag) {
		this.owner = owner;
		this.int1 = int1;
		this.int2 = int2;
		this.flag = flag;
	}

	@Override
	public void onItemSelected(String param) {
		owner.loadSoundFile(param, int1, int2, flag);
	}

}
