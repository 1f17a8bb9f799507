/*
 * Saves a pattern under a target name on a worker thread while holding the shared audio lock,
 * sending progress to the owner's bar through SaveProgressListener4. Before saving, it clears the
 * pattern's state if it is the engine's current pattern, and triggers the first layer or first
 * voice according to saveMode. Afterward it sets the pattern slot, clears the sequencer's saved
 * state when either saved name equals the target, and runs the callback. Any exception goes to
 * resultHandler; the bar and lock are released on every path past the lock check.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.core.ActionCallback;

class PatternSaveTask implements Runnable {
    final AudioSourceGroup pattern;
    final int saveMode;
    final String targetName;
    final boolean overwrite;
    final ActionCallback callback;
    final int trackIndex;
    final Handler resultHandler;
    final boolean switchAfter;
    final GstomperDialogs owner;
    
    PatternSaveTask(
        GstomperDialogs owner,
        AudioSourceGroup pattern, 
        int saveMode,
        String targetName,
        boolean overwrite,
        int trackIndex,
        ActionCallback callback,
        boolean switchAfter,
        Handler resultHandler) {
        super();
        this.owner = owner;
        this.pattern = pattern;
        this.saveMode = saveMode;
        this.targetName = targetName;
        this.overwrite = overwrite;
        this.trackIndex = trackIndex;
        this.callback = callback;
        this.switchAfter = switchAfter;
        this.resultHandler = resultHandler;
    }

    public void run() {
        if(!GstomperDialogs.acquireAudioLock()) return;
        
        try {
            if(pattern == owner.audioEngineRef.getCurrentPattern()) pattern.clearAllState();
            // saveMode 1 triggers the first layer, 2 the first voice, and any other value neither.
            if(saveMode == 1) {
                pattern.triggerFirstLayer();
            } else if(saveMode == 2) {
                pattern.triggerFirstVoice();
            }
            
            SoundFolders.saveSample(pattern, targetName, overwrite, new SaveProgressListener4(this));
            
            owner.audioEngineRef.setPatternSlotIndex(trackIndex);
            
            String _pat = StepSequencer.getSavedPattern(false);
            String _pas = StepSequencer.getSavedPattern(true);
            // Both saved names are compared, so a match on either clears the saved state; a null
            // saved name would throw here and be reported as a failure.
            if(_pat.equals(targetName) || _pas.equals(targetName)) StepSequencer.clearSavedState();
            
            if(callback != null) callback.onAction();
            
            if(!DeviceCapabilities.isStateReady() && switchAfter) 
                owner.audioEngineRef.markClean();
        } catch(Exception e) {
            // what stays 0, and PatternSaveErrorHandler does not read it.
            final Message _m = new Message();
            _m.obj = e;
            
            resultHandler.sendMessage(_m);
        } finally {
            owner.progressBar.dismiss();
            GstomperDialogs.releaseAudioLock();
        }
    }
}
