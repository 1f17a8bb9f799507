/*
 * File browser callback that closes all dialogs and then offers the picked audio file to other
 * apps through a share chooser.
 */
package com.jalvilix.gstompercommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

import java.io.File;

class ShareSampleListener implements ItemSelectListener {
	
	final StompHost owner;
	final Resources resources;
	
	ShareSampleListener(StompHost owner, Resources resources) {
		this.owner = owner;
		this.resources = resources;
	}
	
	@Override
	public void onItemSelected(String param) {
		owner.closeAllDialogs();
		File file = new File(param);
		// If no activity can handle the intent, ActivityNotFoundException is caught and nothing
		// more happens.
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND).setType("audio/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			owner.startActivity(Intent.createChooser(shareIntent, resources.getString(StringIds.shareChooserTitle)));
		} catch (ActivityNotFoundException e) {}
	}
	
}
