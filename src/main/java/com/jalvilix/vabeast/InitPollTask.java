/*
 * Background loop that calls incrementProgress every 200 ms until it returns false.
 */
package com.jalvilix.vabeast;

import com.jalvilix.timing.Sleeper;

class InitPollTask implements Runnable {

	final GstomperInit init;

	
	InitPollTask(GstomperInit initActivity) {

		init = initActivity;
	}


	@Override
	public void run() {

    	while (init.incrementProgress()) {
    		
        	Sleeper.sleep(200L);
    	}
	}	
}
