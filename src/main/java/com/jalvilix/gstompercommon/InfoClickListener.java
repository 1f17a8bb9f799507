/*
 * Click listener that builds the host's item dialog for the stored index and shows it.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class InfoClickListener
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	InfoClickListener(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.createItemDialog(index).show();
	}
}
