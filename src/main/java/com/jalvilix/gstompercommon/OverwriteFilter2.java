/*
 * Path filter that splits the path into parent folder and base name. It returns the host's
 * hasExistingFile answer for those names, the audio flag, and the loops and patterns given at
 * construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.PathFilter;

class OverwriteFilter2 implements PathFilter {
    final StompHost host;
    final boolean isAudio;
    final int loops[];
    final int patterns[];
    OverwriteFilter2(StompHost host, boolean isAudio, int loops[], int patterns[]) {
        this.host=host;
        this.isAudio=isAudio;
        this.loops=loops;
        this.patterns=patterns;
    }
    @Override
    public boolean accept(String path) {
        String dir=SoundFolders.getParentPath(path);
        String fileName=SoundFolders.getBaseName(path);
        return host.hasExistingFile(isAudio,false,fileName,dir,8,loops,patterns);
    }
}
