/*
 * Receives the path picked in the file browser for an audio export and calls closeAllDialogs. It
 * stores the picked name and folder in the shared ExportSettings, then starts runAudioExportThread
 * with the selection captured at construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class FileChosenListener implements ItemSelectListener {
	final StompHost host;
	final ExportSettings sample;
	final boolean isAudio;
	final int sounds[];
	final boolean cloneSound;
	final int srcSound;
	FileChosenListener(StompHost host,
	                   ExportSettings sample,
	                   boolean isAudio,
	                   int sounds[],
	                   boolean cloneSound,
	                   int srcSound) {
		this.host=host;
		this.sample=sample;
		this.isAudio=isAudio;
		this.sounds=sounds;
		this.cloneSound=cloneSound;
		this.srcSound=srcSound;
	}
	@Override
	public void onItemSelected(String path) {		
		host.closeAllDialogs();  
		// The picked path is split so label holds the base name and folder holds the folder, not
		// a file name.
		sample.label=SoundFolders.getBaseName(path);
		sample.folder=SoundFolders.getParentPath(path);
		// The settings object is changed before the thread starts, so the export receives the
		// picked name and folder.
		host.runAudioExportThread(sample,isAudio,sounds,cloneSound,srcSound);
	}
}
