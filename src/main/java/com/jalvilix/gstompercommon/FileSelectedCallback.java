/*
 * Carries a sample group, a start and end index and a replace flag from the moment a file chooser
 * opens until a file name is picked. It then passes them all, with that name, to the owner's
 * asynchronous save.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class FileSelectedCallback implements ItemSelectListener {
    final AudioSourceGroup sample;
    final int startIndex;
    final int endIndex;
    final boolean replace;
    final GstomperDialogs owner;
    
    FileSelectedCallback(
        GstomperDialogs owner,
        AudioSourceGroup sample, 
        int startIndex, 
        int endIndex, 
        boolean replace) {
        super();
        this.owner = owner;
        this.sample = sample;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.replace = replace;
    }

    public void onItemSelected(String filename) {
        owner.saveSoundAsync(sample, filename, startIndex, endIndex, replace);
    }
}
