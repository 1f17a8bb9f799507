package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * This class represents the listener to call when the user has selected a save file name for a Sound Set
 */
class SoundSetFileSelectedListener implements ItemSelectListener {

    // member data
    final GstomperDialogs editor;           // reference to the enclosing GUI class
    /**
     * The Sound Set and the replace flag are fixed when the file browser opens and are then reused
     * for whatever name the user picks.
     */
    final AudioSourceGroup soundSet;            // the soundset to save
    final boolean replace;          // the flag passed on when saving

    /**
     * This constructor allocates a new {@link SoundSetFileSelectedListener} and sets all its members
     * @param editor the enclosing GUI object
     * @param soundSet the soundset to save
     * @param replace the flag passed on when saving
     */
    SoundSetFileSelectedListener(GstomperDialogs editor, AudioSourceGroup soundSet, boolean replace) {
		super();
		this.editor = editor;
		this.soundSet = soundSet;
		this.replace = replace;
	}

    /**
     * This method should be called when a file has been selected by the user.
     * @param fileName the selected file name
     */
    @Override
    public void onItemSelected(String fileName) {
    	// Saving is handed off in full, together with the chosen name and the replace flag.
    	editor.saveSoundToFile(soundSet, fileName, replace);
    }
}
