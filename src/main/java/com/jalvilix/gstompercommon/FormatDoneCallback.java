package com.jalvilix.gstompercommon;

/**
 * Runs when the format editor finishes and returns to the pattern-set menu.
 */
class FormatDoneCallback implements DialogCallback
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
