package com.jalvilix.gstompercommon;

import com.jalvilix.util.Callback;

/**
 * Opens the parameter dialog for the stored index, titled from a string resource.
 */
class MessageCallback
	implements Callback
{
    final SynthEditorDialogs owner;
    final int index;

    MessageCallback(SynthEditorDialogs owner1, int index1)
	{
        owner = owner1;
		index = index1;
    }

    @Override
    public void run()
	{
        owner.showParamDialog(index, owner.getResources().getString(StringIds.mb));
	}
}
