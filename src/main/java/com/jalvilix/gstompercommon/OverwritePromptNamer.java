/*
 * Builds an overwrite question for a path, "Overwrite existing ...?". The middle text comes from
 * describeSelection, given the path, the audio flag and the sound selection.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.PathTransformer;

class OverwritePromptNamer implements PathTransformer {
    final StompHost host;
    final boolean isAudio;
    final int sounds[];
    OverwritePromptNamer(StompHost host, boolean isAudio, int sounds[]) {
        this.host=host;
        this.isAudio=isAudio;
        this.sounds=sounds;
    }
    @Override
    public String transform(String path) {
        return "Overwrite existing "+host.describeSelection(path,8,isAudio, false,sounds, null)+"?";
    }
}
