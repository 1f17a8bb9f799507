/*
 * Path filter for the audio export browser. For each selected sound it forms a name from the
 * picked base name plus the engine's source name for that sound. It then asks hasExistingFile with
 * that group's enabled layers and voices, and returns true as soon as any sound reports a match.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.PathFilter;

class OverwriteFilter implements PathFilter {
    final StompHost host;
    final int sounds[];
    final boolean isAudio;
	OverwriteFilter(StompHost host, int sounds[], boolean isAudio) {
		this.host=host;
        this.sounds=sounds;
        this.isAudio=isAudio;
	}
    @Override
    public boolean accept(String path) {
        int n=sounds.length;
        String dir=SoundFolders.getParentPath(path);
        String fileName=SoundFolders.getBaseName(path);
        for(int i=0; i<n; i++) {
            int sound=sounds[i];
            AudioSourceGroup group=host.audioEngineRef.harmonyBank[sound];
            int enabledLayers[]=group.getEnabledLayerIndices();
            int enabledVoices[]=group.getEnabledVoiceIndices();
            String sourceName=fileName+host.audioEngineRef.getSourceName(sound);
            if(host.hasExistingFile(isAudio,false,sourceName,dir,8,enabledLayers,enabledVoices)) {
                return true;
            }
        }
        // An empty sounds array, or no match at all, gives false.
        return false;
    }
}
