/*
 * Turns DemoLoaderTask's result codes into UI on the looper the handler was created on. Code 0
 * asks for permissions, 3 and 4 show error dialogs whose buttons finish the init activity, and 99
 * finishes init and launches the main screen. Each of these four cases first fills the progress
 * bar; other codes are ignored.
 */
package com.jalvilix.vabeast;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.jalvilix.android.common.dialog.ErrorDialogs;
import com.jalvilix.android.common.util.AppState;

class InitHandler extends Handler {
	final GstomperInit init;
	final Resources resources;

	
	InitHandler(GstomperInit initActivity, Resources countlyRes) {
		
		super();

		init = initActivity;
		resources = countlyRes;
	}


	@Override
    public void handleMessage(Message msg) {
    	
    	switch (msg.what) {
    	
    	case 0:

    		init.fillProgress();
			init.showPermissionDialog();
    		break;
    		
    	case 3:
    		
    		init.fillProgress();
    		ErrorDialogs.buildErrorDialogWithListener(init, "Unable to initialize App!",
    				(RuntimeException)msg.obj,
    				new FinishOnClickListener(this)).show();
    		
    		init.reportFlag("Unable to initialize App", false);
    		break;
    		
    	case 4:

    		init.fillProgress();
    		// The audio failure becomes the cause of a new exception, whose message is the
    		// resource text formatted with the app's default name.
    		ErrorDialogs.buildErrorDialog(init, "Unable to claim Audio Hardware",
    				new RuntimeException(resources.getString(R.string.audiotrackinit_error_info,
											AppState.defaultName),
									(RuntimeException)msg.obj),
									new ExitOnClickListener(this),
									true
									).show();
			
    		init.reportFlag("Unable to claim Audio Hardware", false);
    		break;

    	case 99:

        	// The link is initialised before progress fills and the main activity starts with
        	// doFill true.
        	init.initAblLink();
        	
        	init.fillProgress();
    		init.launchMain(true);
    		break;
    	}
    }
}
