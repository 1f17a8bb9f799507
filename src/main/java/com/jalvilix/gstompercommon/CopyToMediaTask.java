/*
 * Copies one sound file into a target folder, creating the folder when it is absent, then asks the
 * media scanner to index the copy and closes the owner's progress bar.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.util.MediaScanner;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.time.FileCopier;

import java.io.File;

class CopyToMediaTask implements Runnable {
	
	final StompHost owner;
	final String dirPath;
	final String sourcePath;
	
	CopyToMediaTask(StompHost owner, String dirPath, String sourcePath) {
		this.owner = owner;
		this.dirPath = dirPath;
		this.sourcePath = sourcePath;
	}

	@Override
	public void run() {
		File fDir = new File(dirPath);
		// Creates the folder and any missing parents before the copy writes into it.
		fDir.mkdirs();
		
		String baseName = SoundFolders.getBaseName(sourcePath);
		String extension = SoundFolders.getFileExtension(8);
		// The target keeps the source's base name, takes its extension from SoundFolders and sits
		// under dirPath after a slash.
		String targetPath = dirPath+"/"+baseName+extension;
		FileCopier.copy(sourcePath, targetPath);
		
		new MediaScanner(owner.activity, targetPath).startScan();
		// Dismissed only after the copy and the scan start, so the bar stays up for the whole
		// copy.
		owner.progressBar.dismiss();
	}

}
