/*
 * Releases pressed icon buttons: one from the second array on every call, and one from the first
 * only when the flag is set.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.ui.panel.PressableIconButton;

public final class ChannelStopper
{
    public static void stopChannels(PressableIconButton psBtn[], PressableIconButton psBtn1[], boolean flag, int i, int j)
    {
        // Index j selects from the first array and i from the second; a null array is skipped.
        if(flag && psBtn != null)
            psBtn[j].onRelease();
        if(psBtn1 != null)
            psBtn1[i].onRelease();
    }
}
