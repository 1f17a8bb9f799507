package com.jalvilix.audio.engine2;

import com.jalvilix.audio.pool.PoolEntry;

/**
 * Pooled parameter event; type -1 marks an inactive entry, and both reset and deactivate return
 * it to that state.
 */
public class ParamEvent extends PoolEntry
{
    public boolean active;
    public int slot, param;
    public byte data1, data2;
    public short value;
    public byte type;
    
    public ParamEvent()
    {
        reset();
    }
    
    @Override
    public boolean isActive()
    {
        return type != -1;
    }
    
    @Override
    public void reset()
    {
        type = -1;
        data1 = data2 = -1;
        param = slot = -1;
        value = -1;
        active = false;
    }
    
    @Override
    public void deactivate()
    {
        reset();
    }
}
