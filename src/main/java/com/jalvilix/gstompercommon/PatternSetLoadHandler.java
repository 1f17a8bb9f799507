/*
 * Turns pattern set load outcomes into user dialogs that name the set. Code 99 comes from
 * PatternSetLoadRunnable when a damaged file was partly rescued. Any code other than 98 or 99 is
 * treated as a failure whose exception travels in msg.obj.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;

class PatternSetLoadHandler extends Handler {

	final GstomperDialogs owner;
	final String setName;
	final Resources resources;

	PatternSetLoadHandler(GstomperDialogs owner, String setName, Resources resources) {
		this.owner = owner;
		this.setName = setName;
		this.resources = resources;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 98 reports slots that were filled with initial patterns because they could not be
		// loaded.
		if (msg.what == 98) {
			BaseScreen.buildErrorDialog(owner.activity2, "Unloadable Patterns in Pattern Set '" +
					setName + "'!", new RuntimeException("One or more Patterns of the Set '" +
					setName + "' could not be loaded because of corrupt or missing Pattern files or lack of free memory! The affected slots were filled with initial Patterns instead!"))
					.show();
		}
		else if (msg.what == 99) {
			new MessageDialogBuilder(owner.activity2)
					.setTitle("Corrupted/Inclomplete File Rescued!")
					.setMessage("The file you were trying to load was corrupted or some data was missing, but it was possible to rescue all undamaged/remaining data.")
					.setPositiveButton(resources.getString(StringIds.ok), new LoadErrorOkListener(this))
					.show();
		}
		else {
			// PatternSetLoadRunnable's failure message leaves what at its default 0 and stores the
			// caught RuntimeException in obj, which this cast relies on.
			BaseScreen.buildErrorDialog(owner.activity2, "Unable to load Pattern Set '" +
					setName + "'!", (RuntimeException) msg.obj).show();
		}
	}
}
