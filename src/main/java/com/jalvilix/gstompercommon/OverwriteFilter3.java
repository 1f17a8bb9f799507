/*
 * Path filter that splits the path into folder and base name and asks hasExistingFile with the
 * audio flag off and no selection arrays.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.PathFilter;

class OverwriteFilter3 implements PathFilter {
    final StompHost host;
    OverwriteFilter3(StompHost host) {
        this.host=host;
    }
    @Override
    public boolean accept(String path) {
        String dir=SoundFolders.getParentPath(path);
        String fileName=SoundFolders.getBaseName(path);
        return host.hasExistingFile(false,false,fileName,dir,8,null,null);
    }
}
