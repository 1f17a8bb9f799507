package com.jalvilix.gstompercommon;

/**
 * Runs after the mode-2 editor closes and reopens the pattern-set menu.
 */
class FormatSecondDoneCallback implements DialogCallback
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
