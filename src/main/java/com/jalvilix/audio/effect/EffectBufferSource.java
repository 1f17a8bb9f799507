/*
 * Binds one effect to one pool slot, so callers can request that effect's cached buffers without
 * knowing its instance id.
 */
package com.jalvilix.audio.effect;

class EffectBufferSource implements BufferSource
{
    final Effect owner;
    final int slot;

    EffectBufferSource(Effect owner, int slot)
    {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public float[][] getBuffers(int voiceCount, int bufferSize)
    {
        return owner.getInstanceBuffers(voiceCount, bufferSize, slot);
    }

}
