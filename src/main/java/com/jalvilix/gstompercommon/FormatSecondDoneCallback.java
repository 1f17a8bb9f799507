/*
 * Completion callback for the options dialog opened with 2; it returns to the pattern set menu.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class FormatSecondDoneCallback implements ActionCallback
{
	final FormatSecondClickListener owner;

	FormatSecondDoneCallback(FormatSecondClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAction()
	{
		owner.activity.showPatternSetMenu();
	}
}
