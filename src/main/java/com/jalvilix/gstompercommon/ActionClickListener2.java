/*
 * Click listener bound to one slot index; each click asks the host dialogs object to show its
 * custom dialog for that index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActionClickListener2
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	ActionClickListener2(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.showCustomDialog(index);
	}
}
