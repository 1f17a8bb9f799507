/*
 * Click listener that asks the host to show its info dialog for the stored slot index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SelectClickListener
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	SelectClickListener(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.showInfoDialog(index);
	}
}
