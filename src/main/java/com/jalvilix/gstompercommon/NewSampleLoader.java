/*
 * File browser callback that closes all open dialogs, names the sample after the picked path and
 * starts the owner's audio export thread for it.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class NewSampleLoader implements ItemSelectListener {
	
	final StompHost owner;
	final ExportSettings sample;
	final int[] arr1;
	final int[] arr2;
	final int index;
	final boolean flag;
	
	NewSampleLoader(StompHost owner,
		ExportSettings sample,
	    int[] arr1,
	    int[] arr2,
	    int index,
	    boolean flag) {
		this.owner = owner;
		this.sample = sample;
		this.arr1 = arr1;
		this.arr2 = arr2;
		this.index = index;
		this.flag = flag;
	}
	
	@Override
	public void onItemSelected(String path) {
		owner.closeAllDialogs();
		sample.label = SoundFolders.getBaseName(path);
		sample.folder = SoundFolders.getParentPath(path);
		// arr1 is passed whenever it has entries, and arr2 only when arr1 is empty, e.g. {} and
		// {3} pass {3}.
		owner.runAudioExportThread(sample, true, (arr1.length > 0) ? arr1 : arr2, flag, index);
	}

}
