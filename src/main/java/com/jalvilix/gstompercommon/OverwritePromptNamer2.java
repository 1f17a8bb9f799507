/*
 * Builds an overwrite question for a path, "Overwrite existing ...?". The middle text comes from
 * describeSelection, given the path, the audio flag, and both the loop and pattern arrays from
 * construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.PathTransformer;

class OverwritePromptNamer2 implements PathTransformer {
    final StompHost host;
    final boolean isAudio;
    final int loops[];
    final int patterns[];
    OverwritePromptNamer2(StompHost host, boolean isAudio, int loops[], int patterns[]) {
        this.host=host;
        this.isAudio=isAudio;
        this.loops=loops;
        this.patterns=patterns;
    }
    @Override
    public String transform(String path) {
        return "Overwrite existing "+host.describeSelection(path,8,isAudio,false,loops,patterns)+"?";
    }
}
