/*
 * Action callback that opens the owner's parameter dialog for the stored index, passing the
 * resource string StringIds.mb, resolved each time the action fires.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class MessageCallback
	implements ActionCallback
{
    final SynthEditorDialogs owner;
    final int index;

    MessageCallback(SynthEditorDialogs owner1, int index1)
	{
        owner = owner1;
		index = index1;
    }

    @Override
    public void onAction()
	{
        owner.showParamDialog(index, owner.getResources().getString(StringIds.mb));
	}
}
