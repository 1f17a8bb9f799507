/*
 * Builds a one-line diagnostic string: the CpuInfo description followed by audio settings read
 * from static state in BaseAudioThread, AudioSession and StepSequencer, each given as a short key
 * and value.
 */
package com.jalvilix.audio.math;

import com.jalvilix.android.common.util.CpuInfo;
import com.jalvilix.audio.BaseAudioThread;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.session.AudioSession;

public class AudioStatusReport extends CpuInfo
{
    // Short code of the latency setting; audio mode 2 always reports "d"
    static String latencyCode(int latencyMode, int audioDefault)
    {
        String as;
        if (BaseAudioThread.modeDefault == 2) as = "d";
        else switch (latencyMode)
        {
            // Any latencyMode other than 1, -1 or -2, 0 included, falls here and gives m.
            default: as = "m"; break;
            case 1: as = "h"; break;
            case -1: as = "l"; break;
            case -2: as = "ul"; break;
        }

        return as;
    }

    @Override
    public String getDescription()
    {
        String as;
        int ir;
        int or;
        int lt;
        final AudioStreamer audioConfig = AudioSession.audioConfig;
        // With no AudioSession.audioConfig the rates and latency are reported as -1, so the text
        // reads ir: -1Hz, or: -1Hz and lt: -1ms.
        if (audioConfig != null)
        {
            or = audioConfig.getOutputRate();
            ir = audioConfig.getInputRate();
            lt = audioConfig.getLatency();
        }
        else
        {
            or = -1;
            ir = -1;
            lt = -1;
        }

        // Modes 0, 2 and 3 have their own codes; any other modeDefault value, such as 1, is shown
        // as AT.
        if (BaseAudioThread.modeDefault == 0)
            as = "OSL";
        else if (BaseAudioThread.modeDefault == 2)
            as = "ATN";
        else if (BaseAudioThread.modeDefault == 3)
            as = "AAU";
        else
            as = "AT";

        // Fields come out in a fixed order, separated by commas; st joins the track and pattern
        // counts with a slash, e.g. 8/16.
        return super.getDescription() + ", ir: " + ir + "Hz, or: " + or + "Hz, mi: " + AudioSession.blockSize +
               ", as: " + as +
               ", ll: " + latencyCode(BaseAudioThread.latencyMode, BaseAudioThread.modeDefault) +
               ", lt: " + lt +
               "ms, dt: " + StepSequencer.defaultVoiceCount +
               ", st: " + StepSequencer.trackCount + "/" + StepSequencer.patternCount +
               ", ps: " + StepSequencer.maxSteps;
    }
}
