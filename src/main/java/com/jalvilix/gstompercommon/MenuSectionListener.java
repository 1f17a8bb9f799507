package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Entry of the main menu: opens the menu of its section.
 */
class MenuSectionListener implements View.OnClickListener
{
	final GstomperDialogs owner;
	final String tag;

	MenuSectionListener(GstomperDialogs owner, String tag)
	{
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public void onClick(View v)
	{
		owner.showMenu(tag);
	}
}
