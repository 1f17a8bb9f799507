/*
 * Click listener that builds the host's select dialog for the stored index and shows it.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class MenuClickListener
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	MenuClickListener(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.createSelectDialog(index).show();
	}
}
