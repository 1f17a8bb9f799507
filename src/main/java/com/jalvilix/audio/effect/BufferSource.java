/*
 * Supplies float sample buffers, one row per voice, for a requested size.
 */
package com.jalvilix.audio.effect;

public interface BufferSource
{
    public float[][] getBuffers(int voiceCount, int bufferSize);

}
