/*
 * Shows the basic info hint dialog with localized title and message, tagged with the
 * showSeBasicInfoConfirm preference key, whenever the runnable is run.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;

import com.jalvilix.android.common.ui.ScreenBase;

class SeBasicInfoRunnable implements Runnable
{
	final GstomperDialogs activity;

	SeBasicInfoRunnable(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void run()
	{
		final Resources resources = activity.getResources();
		ScreenBase.showMessageDialog(activity.activity2, resources.getString(StringIds.basicInfoHintTitle), resources.getString(StringIds.basicInfoHintMessage), "showSeBasicInfoConfirm");
	}
}
