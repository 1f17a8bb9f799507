/*
 * Completion callback for the options dialog opened with 0; it shows the pattern set menu.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class FormatDoneCallback implements ActionCallback
{
	final FormatClickListener owner;

	FormatDoneCallback(FormatClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAction()
	{
		owner.activity.showPatternSetMenu();
	}
}
