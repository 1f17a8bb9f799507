/*
 * Loads a pattern file on a worker thread while holding the shared audio lock, sending progress to
 * the owner's progress bar through LoadProgressListener3. In modes 0 and 2, the loaded group is
 * either sent to resultHandler with preset gate flags or loaded straight into the audio engine at
 * trackIndex; mode 1 always loads it into the engine. A RuntimeException is sent as message 99,
 * and the bar is dismissed and the lock released on every path past the lock check.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.library.ChannelFlags;
import com.jalvilix.core.ActionCallback;
import com.jalvilix.util.ProgressListener;

class PatternLoadTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1 or 2, while any other value loads nothing.
     */
    final int mode;
    final String fileName;
    /**
     * For modes 0 and 2, true sends the group to resultHandler instead of loading it into the
     * engine; mode 1 ignores this flag.
     */
    final boolean sendResult;
    final Handler resultHandler;
    final ActionCallback callback;
    final int trackIndex;
    final GstomperDialogs owner;
                
    PatternLoadTask(
        GstomperDialogs owner,
        int mode, 
        String fileName,
        boolean sendResult,
        Handler resultHandler,
        int trackIndex,
        ActionCallback callback) {
        super();
        this.owner = owner;
        this.mode = mode;
        this.fileName = fileName;
        this.sendResult = sendResult;
        this.resultHandler = resultHandler;
        this.trackIndex = trackIndex;
        this.callback = callback;
    }

    public void run() {
        // The try is entered only after the lock is held, so the finally never dismisses the bar
        // or releases a lock this task did not take.
        if(!GstomperDialogs.acquireAudioLock()) return;
        
        try {
            ProgressListener _lsnr = new LoadProgressListener3(this);
                                                                                                                                                                             
            switch(mode) {
                case 0: {
                    AudioSourceGroup _s = owner.loadSoundInfo(fileName, _lsnr);
                
                    if(sendResult) {
                        // Sets gates A, B and D through H; gate C keeps whatever a new
                        // ChannelFlags holds. Mode 2 differs only by setting E and F to false.
                        ChannelFlags _gateFlags = new ChannelFlags();
                        _gateFlags.gateA = true;
                        _gateFlags.gateB = true;
                        _gateFlags.gateD = true;
                        _gateFlags.gateE = true;
                        _gateFlags.gateF = true;
                        _gateFlags.gateG = true;
                        _gateFlags.gateH = true;
                        _s.settings = _gateFlags;
                        // Description and unit are cleared before the group is handed to the
                        // result handler.
                        _s.description = null;
                        _s.unit = null;
                        Message _m = new Message();
                        _m.what = 0;
                        _m.obj = _s;
                        resultHandler.sendMessage(_m);
                    } else {
                        // The engine changes sit between beginEdit and commitEdit, and the
                        // callback runs inside that span, before the harmony reload and the dirty
                        // mark.
                        owner.audioEngineRef.beginEdit();
                        owner.audioEngineRef.loadSource(_s, trackIndex);
                        if(callback != null) callback.onAction();
                        owner.audioEngineRef.commitEdit();
                        owner.audioEngineRef.onHarmonyReloaded(true);
                        owner.audioEngineRef.markDirty();
                    }
                    break;
                }
                case 1: {
                    AudioSourceGroup _s = owner.loadSoundInfo(fileName, _lsnr);
                
                    // Mode 1 triggers the first layer before loading, then marks the engine dirty
                    // only when the device state is ready, and clean otherwise.
                    owner.audioEngineRef.beginEdit();
                    _s.triggerFirstLayer();
                    owner.audioEngineRef.loadSource(_s, trackIndex);
                    if(callback != null) callback.onAction();
                    if(DeviceCapabilities.isStateReady()) 
                        owner.audioEngineRef.markDirty();
                    else
                        owner.audioEngineRef.markClean();
                    break;
                }
                case 2: {
                    AudioSourceGroup _s = owner.loadSoundInfo(fileName, _lsnr);
                
                    if(sendResult) {
                        ChannelFlags _gateFlags = new ChannelFlags();
                        _gateFlags.gateA = true;
                        _gateFlags.gateB = true;
                        _gateFlags.gateD = true;
                        _gateFlags.gateE = false;
                        _gateFlags.gateF = false;
                        _gateFlags.gateG = true;
                        _gateFlags.gateH = true;
                        _s.settings = _gateFlags;
                        _s.description = null;
                        _s.unit = null;
                        Message _m = new Message();
                        _m.what = 0;
                        _m.obj = _s;
                        resultHandler.sendMessage(_m);
                    } else {
                        owner.audioEngineRef.beginEdit();
                        // This branch triggers the first voice, where mode 1 triggers the first
                        // layer.
                        _s.triggerFirstVoice();
                        owner.audioEngineRef.loadSource(_s, trackIndex);
                        if(callback != null) callback.onAction();
                        if(DeviceCapabilities.isStateReady()) 
                            owner.audioEngineRef.markDirty();
                        else
                            owner.audioEngineRef.markClean();
                    }
                    break;
                }
                default:
                    break;
            }
            
            // Garbage collection is requested only on the success path, after loading ends.
            System.gc();
        } catch(RuntimeException _re) {
            // Code 99 matches the error case of PatternLoadHandler, which reads a RuntimeException
            // from obj.
            final Message _m = new Message();
            _m.what = 99;
            _m.obj = _re;
            resultHandler.sendMessage(_m);
        } finally {
            // Runs after success, after failure, and also when mode matched no branch.
            owner.progressBar.dismiss();
            GstomperDialogs.releaseAudioLock();
        }
    }            
}
