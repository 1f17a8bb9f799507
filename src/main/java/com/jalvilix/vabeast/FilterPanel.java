/*
 * Patch editor page that creates its main screen through PanelFactory once the base overlay is in
 * place (full panel or rating dialog, by license) and attaches it to the layout.
 */
package com.jalvilix.vabeast;

import android.widget.RelativeLayout;

import com.jalvilix.gstompercommon.GstomperBaseActivity;
import com.jalvilix.gstompercommon.PatchEditorActivity;

public class FilterPanel extends PatchEditorActivity {

	
	public FilterPanel(GstomperBaseActivity activity, int parentId) {

		super(activity, parentId);
	}


	@Override
	public void setOverlay(RelativeLayout layout) {
		
		super.setOverlay(layout);

    	mainScreen = PanelFactory.createPanel(activity2, progressBar);
    	mainScreen.setOverlay(layout);
	}	
}
