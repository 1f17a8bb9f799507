/*
 * Path filter that splits each path into parent folder and base name and accepts it when the
 * owner's hasExistingFile check, called with false first, returns true.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.PathFilter;

class ReadableFileFilter implements PathFilter {
	
	final StompHost owner;
	final int[] arr1;
	final int[] arr2;
	
	ReadableFileFilter(StompHost owner,
			int[] arr1,
            int[] arr2) {
		this.owner = owner;
		this.arr1 = arr1;
		this.arr2 = arr2;
	}
	
	@Override
	public boolean accept(String param) {
		String folder = SoundFolders.getParentPath(param);
		String name = SoundFolders.getBaseName(param);
        return owner.hasExistingFile(false, true, name, folder, 9, arr1, arr2);
	}

}
