/*
 * Reveals hidden option panels of a dialog and then hides the button that was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.Button;

class VisibilityClickListener implements android.view.View.OnClickListener
{
	final int mode;

	final View rootView;

	final Button button;

	VisibilityClickListener(CopyDialogHelper parent, int mode, View rootView, Button button)
	{
		super();
		this.owner = parent;
		this.mode = mode;
		this.rootView = rootView;
		this.button = button;
	}

	final CopyDialogHelper owner;
	
	@Override
	public void onClick(View v)
	{
		// Mode 0 also shows the extended panel, and every mode shows moreOptionsPanel.
		if (mode == 0) rootView.findViewById(ViewIds.extendedOptionsPanel).setVisibility(View.VISIBLE);
		rootView.findViewById(ViewIds.moreOptionsPanel).setVisibility(View.VISIBLE);
		// GONE removes the button from the layout, so it cannot be pressed a second time.
		button.setVisibility(View.GONE);
	}
}
