/*
 * On click, opens the pattern controller's options dialog for the current playlist position,
 * passing the position, its hex form and 0; completion returns to the pattern set menu.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class FormatClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;

	FormatClickListener(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		int cuePos = activity.audioEngineRef.playlistPosition;
		String cueHex = BaseScreen.formatValueHex(cuePos);
		activity.mPatternController.showOptionsDialogWithCallback(cuePos, cueHex, 0, new FormatDoneCallback(this));
	}
}
