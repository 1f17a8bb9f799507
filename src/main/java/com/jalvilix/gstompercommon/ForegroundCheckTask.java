/*
 * Periodic check that decides whether the app has left the foreground and, if so, winds down
 * foreground-only work. The app counts as being in the background when the keyguard restricts
 * input, or when its own process appears in the running-process list with an importance other than
 * foreground. In the background it stops and clears the interstitial timer and switches a running,
 * non-looping track into loop mode. When no track is running, it also turns off the AblLink user
 * switch and MIDI input.
 */
package com.jalvilix.gstompercommon;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.timing.TickListener;

class ForegroundCheckTask implements TickListener
{
    final GstBaseApplication app;
    final ModulationPanel track;
    
    ForegroundCheckTask(GstBaseApplication app, ModulationPanel track)
    {
        this.app = app;
        this.track = track;
    }
    
    @Override
    public void onTick()
    {
        final int pid = android.os.Process.myPid();
        final ActivityManager am = (ActivityManager)app.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        boolean background = true;
        // A locked screen counts as background without consulting the process list.
        boolean locked = ((KeyguardManager)(app.getSystemService(Context.KEYGUARD_SERVICE))).inKeyguardRestrictedInputMode();
        if (locked)
        {
            background = true;
        }
        else
        {
            // Set to true first, so a null process list, which throws inside the loop and is
            // caught below, still counts as background.
            background = true;
            try
            {
                // a process missing from the list counts as being in the foreground
                boolean listedInBackground = false;
                for (final RunningAppProcessInfo pi : am.getRunningAppProcesses())
                {
                    if (pi.pid == pid)
                    {
                        listedInBackground = (pi.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                        break;
                    }
                }
                background = listedInBackground;
            }
            catch (NullPointerException e)
            {
            }
        }
        if (background)
        {
            if (app.interstitialTimer != null)
            {
                app.interstitialTimer.stop();
                app.interstitialTimer = null;
            }
            // A running track keeps the link and MIDI input on; only its loop mode is forced.
            if ((track != null && track.running && !track.loopMode))
                track.setLoop(true);
            if (track == null || !track.running)
            {
                AblLinkManager.setUserEnabled(false);
                ModulationPanel.setMidiInputActive(false);
            }
        }
    }
}
