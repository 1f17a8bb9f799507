/*
 * Settings panel with no behaviour of its own; MainPage creates it as the display helper when
 * device state is active.
 */
package com.jalvilix.vabeast;

import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.gstompercommon.GstomperBaseActivity;
import com.jalvilix.gstompercommon.SettingsPanel;

public class ExtraPanel extends SettingsPanel {


	public ExtraPanel(GstomperBaseActivity activity, ProgressDialogHelper progressHelper) {

		super(activity, progressHelper);
	}
}
