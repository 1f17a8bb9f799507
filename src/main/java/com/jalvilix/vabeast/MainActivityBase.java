/*
 * Base for both main activities. If the audio session is not ready, it finishes itself and
 * restarts GstomperInit. Otherwise it starts the base activity with the init class, both main
 * classes and one page factory chosen by layout, opening on the poly sequencer page.
 */
package com.jalvilix.vabeast;

import android.content.Intent;
import android.os.Bundle;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.gstompercommon.BaseScreenFactory;
import com.jalvilix.gstompercommon.GstomperBaseActivity;

abstract class MainActivityBase extends GstomperBaseActivity {


    @Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(null);
		
		boolean tabletLayout = AppState.tabletLayout;
		
		if (!AudioSession.isReady()) {
			
			finishSuper();
			startActivity(new Intent(this, GstomperInit.class));
		} else {
			
			// With the tablet flag, LandscapePageFactory goes in the fifth argument and null in
			// the fourth. Without it, PortraitPageFactory goes in the fourth and null in the
			// fifth.
			if (tabletLayout) {
			
				start(GstomperInit.class,
					GstomperMainLandscape.class, 
					GstomperMainPortrait.class, 
					null, new LandscapePageFactory(this), BaseScreenFactory.polySequencerId);
			} else {
				
				start(GstomperInit.class,
					GstomperMainLandscape.class, 
					GstomperMainPortrait.class, 
					new PortraitPageFactory(this), null, BaseScreenFactory.polySequencerId);
			}
		}
	}
}
