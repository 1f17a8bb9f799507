/*
 * Decides the main-screen object for each panel: a PanelFactory when the license check passes,
 * otherwise a RatingDialog. The constructor is private, so createPanel is the only way to get an
 * instance.
 */
package com.jalvilix.vabeast;

import com.jalvilix.android.common.util.LicenseChecker;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.gstompercommon.GstomperBaseActivity;
import com.jalvilix.gstompercommon.GstomperDialogs;
import com.jalvilix.gstompercommon.StompHost;

public class PanelFactory extends StompHost {

	
	private PanelFactory(GstomperBaseActivity activity, ProgressDialogHelper progressHelper) {
		
		super(activity, progressHelper);
	}
	

    public static GstomperDialogs createPanel(GstomperBaseActivity activity, ProgressDialogHelper progressHelper) {

    	return LicenseChecker.checkLicense(activity) ? 
    			new PanelFactory(activity, progressHelper) :
    				new RatingDialog(activity, progressHelper);
    }
}
