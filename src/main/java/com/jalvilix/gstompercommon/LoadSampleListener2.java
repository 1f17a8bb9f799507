/*
 * Commits a loaded sample when a file-browser item is chosen; the path itself is ignored. It
 * closes the load dialog, releases the channel, passes the pending info and file to the editor,
 * and then clears the holder.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.VoiceChannel;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class LoadSampleListener2 implements ItemSelectListener {
    final VoiceChannel settingsTarget;
    final SampleHolder pending;
    final GstomperDialogs editor;

    LoadSampleListener2(GstomperDialogs editor, VoiceChannel settingsTarget, SampleHolder pending) {
        this.editor = editor;
        this.settingsTarget = settingsTarget;
        this.pending = pending;
    }

    public void onItemSelected(String s) {
        this.editor.dismissLoadDialog();
        this.settingsTarget.release();
        // The holder's fields must be read here, before the two lines below set them to null.
        this.editor.notifySampleChanged(this.pending.info, this.pending.audioFile, true);
        this.pending.info = null;
        this.pending.audioFile = null;
    }
}
