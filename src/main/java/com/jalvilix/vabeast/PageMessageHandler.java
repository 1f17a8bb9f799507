/*
 * Maps SupportPromptTask codes to MainPage prompts on the thread that created it: 2 shows the
 * rate-app dialog, 4 the display helper and 6 the invite dialog. Other codes are ignored.
 */
package com.jalvilix.vabeast;

import android.os.Handler;
import android.os.Message;

class PageMessageHandler extends Handler {
	final MainPage owner;

	
	PageMessageHandler(MainPage host) {

		super();
		
		owner = host;
	}

	@Override
  	public void handleMessage(Message msg) {
      	
      	switch (msg.what) {

      	case 2:
      		
      		owner.showRateAppDialog();
      		break;

      	case 4:
      		
      		owner.displayHelper.show();
      		
      		break;

      	case 6:
       		
       		owner.showInviteFriendsDialog();
      		break;
      	}
    }
}
