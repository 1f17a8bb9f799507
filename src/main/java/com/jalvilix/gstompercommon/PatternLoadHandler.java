/*
 * Receives the outcome of a pattern load on the thread that created the handler. What 0 carries
 * the loaded AudioSourceGroup and opens its sound settings for the stored slot. What 99 carries a
 * RuntimeException and shows an error naming the pattern. Other codes are ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;

class PatternLoadHandler extends Handler {
    final String patternName;
    final int slot;
    final GstomperDialogs owner;
    
    PatternLoadHandler(
        GstomperDialogs owner,
        int slot, 
        String patternName) {
        super();
        this.owner = owner;
        this.slot = slot;
        this.patternName = patternName;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
               owner.showSoundSettings((AudioSourceGroup) msg.obj, slot);
               break;
           case 99:
               RuntimeException _re = (RuntimeException) msg.obj;
               BaseScreen.buildErrorDialog(owner.activity, "Unable to load Pattern '" + patternName + "'!", _re).
                   show();
               break;
           default:
               break;
        }
    }
}
