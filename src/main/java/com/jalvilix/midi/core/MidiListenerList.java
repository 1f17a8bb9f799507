/*
 * Keeps an ordered, growable array of AbstractMidiListener instances and passes every
 * MidiEventListener call on to each of them in insertion order. Only the first count slots are in
 * use. add, remove and clear keep the slots at index count and above null, so removed listeners
 * are not retained.
 */
package com.jalvilix.midi.core;

public class MidiListenerList implements MidiEventListener
{
  private AbstractMidiListener[] items;
  private int count;
  
  public MidiListenerList()
  { count = -1;
    items = new AbstractMidiListener[8];
    count = 0;
  }
  
  public int size() 
  { return count;
  }

  public AbstractMidiListener get(int pos)
  { return items[pos];
  }
  
  public void clear()
  { for (int i = 0; i < count; i++)
    { items[i] = null;
    }
    
    count = 0;
  }
  
  /**
   * Stores the listener after the last entry, growing the array first when it is full. Returns the
   * index it was stored at, which equals the size before the call.
   */
  public int add(AbstractMidiListener aItem)
  { if (count >= items.length) 
    { grow();
    }
    
    items[ count ] = aItem;
    
    return count++;
  }

  /**
   * Shifts later entries down by one to close the gap, then nulls the vacated last slot. pos must
   * be in 0..count-1.
   */
  public void removeAt(int pos)
  { for (int i = pos; i < count-1; i++)
    { items[i] = items[i + 1];
    }
    
    items[ count-1 ] = null;
    
    count--;
  }
  
  /**
   * Removes only the first entry that is identical (==) to aItem. A listener added twice stays in
   * the list once.
   */
  public void remove(AbstractMidiListener aItem)
  { for (int i = 0; i < count; i++)
    { if (items[i] == aItem)
      { removeAt(i);
        break;
      }
    }
  }
  
  /**
   * Grows the capacity by a factor of 1.8, truncated, so 8 becomes 14 and then 25. The increment
   * covers the case where truncation leaves the size unchanged: capacity 1 with count 1 gives 1,
   * which is bumped to 2.
   */
  private void grow()
  { int newBuffSize = (int)(items.length * 1.8f);
      
    if (newBuffSize == this.count)
    { newBuffSize++;
    }

    AbstractMidiListener[] newBuffer = new AbstractMidiListener[newBuffSize];
    
    for (int i = 0; i < this.count; i++)
    { newBuffer[i] = items[i];
    }
    
    items = newBuffer;
  }
  
  @Override
  public void sendNoteOn(int portNumber, int channel, int note, int size) 
  { for (int i=0; i<count; i++)
    { items[i].sendNoteOn(portNumber, channel, note, size);
    }
  }
  
  @Override
  public void sendNoteOff(int portNumber, int channel, int note, int velocity) 
  { for (int i=0; i<count; i++)
    { items[i].sendNoteOff(portNumber, channel, note, velocity);
    }
  }

  @Override
  public void sendTimed(int i, int j, int k, int l, long noteOnTime)
  { for (int m=0; m<count; m++)
    { items[m].sendTimed(i, j, k, l, noteOnTime);
    }
  }

  @Override
  public void sendStatus(int portNumber, int status)
  { for (int i=0; i<count; i++)
    { items[i].sendStatus(portNumber, status);
    }
  }
  
  @Override
  public void sendControl(int portNumber, int channel, int cc, int value) 
  { for (int i=0; i<count; i++)
    { items[i].sendControl(portNumber, channel, cc, value);
    }
  }

  @Override
  public void sendProgram(int portNumber, int channel, int prog)
  { for (int i=0; i<count; i++)
    { items[i].sendProgram(portNumber, channel, prog);
    }
  }

  @Override
  public void sendPitchBend(int portNumber, int channel, int value)
  { for (int i=0; i<count; i++)
    { items[i].sendPitchBend(portNumber, channel, value);
    }
  }
}
