/*
 * Posted on the init handler 200 ms after setup to show the init activity's progress UI.
 */
package com.jalvilix.vabeast;

class InitStartTask implements Runnable {

	final GstomperInit init;

	
	InitStartTask(GstomperInit initActivity) {

		init = initActivity;
	}


	@Override
	public void run() {

		init.showProgress();
	}	
}
