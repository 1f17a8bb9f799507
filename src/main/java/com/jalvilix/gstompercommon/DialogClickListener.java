/*
 * Click listener that builds the host's choice dialog for the stored index and shows it at once.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class DialogClickListener
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	DialogClickListener(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.createChoiceDialog(index).show();
	}
}
