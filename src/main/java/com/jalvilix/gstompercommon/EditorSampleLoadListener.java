/*
 * Click listener holding a folder type: showLoadSampleMenu makes one for type 5 and one for type
 * 4, and a click opens the editor's browser for that type, which does nothing once the editor is
 * closed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Entry of the sample editor's load menu: the browser that loads a sample of a folder type into
 * the editor.
 */
class EditorSampleLoadListener implements View.OnClickListener
{
	final GstomperDialogs owner;
	final int type;

	EditorSampleLoadListener(GstomperDialogs owner, int type)
	{
		this.owner = owner;
		this.type = type;
	}

	@Override
	public void onClick(View v)
	{
		owner.showEditorSampleBrowser(type);
	}
}
