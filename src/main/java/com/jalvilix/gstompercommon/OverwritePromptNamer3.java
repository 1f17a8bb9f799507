/*
 * Builds the "Overwrite existing ...?" question for a path, describing it with the audio flag off
 * and no selection arrays.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.PathTransformer;

class OverwritePromptNamer3 implements PathTransformer {
    final StompHost host;
    OverwritePromptNamer3(StompHost host) {
        this.host=host;
    }
    @Override
    public String transform(String path) {
        return "Overwrite existing "+host.describeSelection(path,8,false,false,null,null)+"?";
    }
}
