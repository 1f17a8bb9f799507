/*
 * Mixer screen page that first runs the inherited overlay setup, then builds its main screen with
 * PanelFactory (licensing decides the type) and attaches it to the same layout.
 */
package com.jalvilix.vabeast;

import android.widget.RelativeLayout;

import com.jalvilix.gstompercommon.AbstractMixerScreen;
import com.jalvilix.gstompercommon.GstomperBaseActivity;

public class ArpPanel extends AbstractMixerScreen {
	
	
	public ArpPanel(GstomperBaseActivity activity, int parentId) {

		super(activity, parentId);
	}
	

	@Override
	public void setOverlay(RelativeLayout layout) {
		
		super.setOverlay(layout);

    	mainScreen = PanelFactory.createPanel(activity2, progressBar);
    	mainScreen.setOverlay(layout);
	}	
}
