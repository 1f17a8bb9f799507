/*
 * Like FormatClickListener but passes 2 as the third argument to the options dialog; its
 * completion callback shows the pattern set menu.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class FormatSecondClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;

	FormatSecondClickListener(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		int cuePos = activity.audioEngineRef.playlistPosition;
		String cueHex = BaseScreen.formatValueHex(cuePos);
		activity.mPatternController.showOptionsDialogWithCallback(cuePos, cueHex, 2, new FormatSecondDoneCallback(this));
	}
}
