/*
 * Poly grid page that adds a PanelFactory main screen to its overlay and, when device state is
 * active, an ExtraPanel display helper. On the first overlay after a fresh init it starts
 * SupportPromptTask on a new thread; the task's messages return through PageMessageHandler to show
 * prompts.
 */
package com.jalvilix.vabeast;

import android.content.Intent;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.jalvilix.gstompercommon.DeviceCapabilities;
import com.jalvilix.gstompercommon.GstomperBaseActivity;
import com.jalvilix.gstompercommon.PolyGridScreen;

public class MainPage extends PolyGridScreen {


	public MainPage(GstomperBaseActivity activity, int parentId) {

		super(activity, parentId);
	}

	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes 2 and 3 go to mainScreen instead of the superclass; every other code uses
		// the inherited handling.
		switch (requestCode) {
		
		case 2:
		case 3:

			// Forward to the main screen
			mainScreen.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
    }	
	
	
	@Override
	public void setOverlay(RelativeLayout layout) {
		
		super.setOverlay(layout);

    	mainScreen = PanelFactory.createPanel(activity2, progressBar);
    	mainScreen.setOverlay(layout);
    	
    	// GstomperInit.setupUi sets both flags together, so after a fresh init the helper exists
    	// before the prompt task below reads it.
    	if (DeviceCapabilities.isStateActive()) {

			displayHelper = new ExtraPanel(activity2, progressBar);
			displayHelper.setOverlay(layout);
    	}

    	// The flag is cleared before the thread starts, so later setOverlay calls do not run the
    	// prompt task again.
    	if (DeviceCapabilities.lowLatencyEnabled) {

    		DeviceCapabilities.lowLatencyEnabled = false;
    		
    		Handler msgHandler = new PageMessageHandler(this);

    		Runnable supporterTask = new SupportPromptTask(this, msgHandler);
    		
    		new Thread(supporterTask).start();
    	}
	}	
}
