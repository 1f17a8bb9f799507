/*
 * Mixer screen page that builds its main screen through PanelFactory after the inherited overlay
 * setup and attaches it to the same layout.
 */
package com.jalvilix.vabeast;

import android.widget.RelativeLayout;

import com.jalvilix.gstompercommon.GstomperBaseActivity;
import com.jalvilix.gstompercommon.MixerScreenBase;

public class SynthPanel extends MixerScreenBase {

	
	public SynthPanel(GstomperBaseActivity activity, int parentId) {

		super(activity, parentId);
	}


	@Override
	public void setOverlay(RelativeLayout layout) {
		
		super.setOverlay(layout);

    	mainScreen = PanelFactory.createPanel(activity2, progressBar);
    	mainScreen.setOverlay(layout);
	}	
}
