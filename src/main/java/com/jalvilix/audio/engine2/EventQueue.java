package com.jalvilix.audio.engine2;

/**
 * Fixed pool of 999 preallocated slots; count is the number of slots in use, and the dirty flag is
 * cleared only by setStamp and clear.
 */
public class EventQueue
{
    private long stamp = 0;
    public boolean dirty = false;
    
    public int count;
    public ControlState[] slots;

    public EventQueue()
    {
        slots = new ControlState[999];
        
        for (int i = 0; i < slots.length; i++)
        {
            slots[i] = new ControlState();
        }
        
        clear();
    }
    
    public void markDirty()
    {
        dirty = true;
    }
    
    public void setStamp(long stamp)
    {
        this.stamp = stamp;
        this.dirty = false;
    }
    
    public long getStamp()
    {
        return stamp;
    }
    
    /**
     * Returns false and changes nothing when all 999 slots are used; the given object replaces the
     * preallocated slot.
     */
    public boolean append(ControlState data)
    {
        boolean result = true;
        if (count >= slots.length)
        {
            result = false;
        }
        else
        {
            slots[count++] = data;
            dirty = true;
        }
        return result;
    }
    
    /** Open a slot at the given position by shifting the following entries' values up. */
    public boolean insertAt(int queueIndex)
    {
        boolean result = true;
        
        // Reject if queue is full
        if (count >= slots.length)
        {
            result = false;
        }
        else
        {
            // Move entries one position forward so there is a vacancy at queueIndex
            ControlState temp0, temp1;
            ControlState[] temp2 = slots;
            
            // A negative index skips the shift but still grows count.
            if (queueIndex > -1)
            {
                // Values are shifted from the back so that no entry is overwritten before it is
                // copied; only index, flagA and flagB move, and the slot at queueIndex keeps its
                // old values.
                for (int i = count; i > queueIndex; i--)
                {
                    // Copy the previous entry's values into this one
                    temp0 = temp2[i];
                    temp1 = temp2[i - 1];
                    temp0.index = temp1.index;
                    temp0.flagA = temp1.flagA;
                    temp0.flagB = temp1.flagB;
                }
            }
            
            // Increment queue size
            count++;
            dirty = true;
        }
        return result;
    }
    
    /** Clear the queue. */
    public void clear()
    {
        count = 0;
        stamp = 0;
        dirty = false;
        
        for (int i = 0; i < slots.length; i++)
        {
            slots[i].reset();
        }
    }
}
