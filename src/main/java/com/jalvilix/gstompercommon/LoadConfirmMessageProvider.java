/*
 * Builds the confirmation text shown before a file is loaded. It names the file's base name and a
 * sound folder, then adds a formatted note.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.PathTransformer;

class LoadConfirmMessageProvider implements PathTransformer {
    final StompHost owner;
    final Resources resources;

    LoadConfirmMessageProvider(StompHost owner, Resources resources) {
        this.owner = owner;
        this.resources = resources;
    }

    @Override
    public String transform(String path) {
        // The result is two paragraphs separated by one blank line: the load question, then the
        // note.
        StringBuffer sb = new StringBuffer();
        // Only the path's base name goes into the message, and the folder name comes from
        // SoundFolders for the value 16, not from the path.
        sb.append(resources.getString(StringIds.loadConfirmMessage,  SoundFolders.getBaseName(path), SoundFolders.getFolderName(16))).append("\n\n");
        sb.append(resources.getString(StringIds.confirmNoteFormat, resources.getString(StringIds.loadConfirmNote)));
        return sb.toString();
    }
}
