/*
 * Both methods read AudioSession.audioConfig on every call, so they follow changes to it and need
 * it set beforehand.
 */
package com.jalvilix.audio.session;

/**
 * Static view of the session's audio output: the rate the engine renders at and the bit depth of
 * its output.
 */
public final class AudioEngine
{
    public static int getSampleRate()
    {
        return AudioSession.audioConfig.getOutputRate();
    }

    public static int getBitDepth()
    {
        return AudioSession.audioConfig.getBitDepth();
    }
}
