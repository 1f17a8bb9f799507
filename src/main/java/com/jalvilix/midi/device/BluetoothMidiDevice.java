/*
 * Holds one opened android.media.midi device together with its info, a MidiOutputPort2 port set
 * and the MidiPortReceiver objects attached to it. isOpen reports whether the port set is present,
 * hasPorts whether any receivers exist, and the Bluetooth and USB checks read the type from the
 * device info and return false when there is no info. close tears things down in order: receivers
 * first, then the port set, then the device, ignoring an IOException from the device. It then
 * clears the info and the name, so afterwards the object reports closed and nameless.
 */
package com.jalvilix.midi.device;

import android.annotation.TargetApi;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;

import com.jalvilix.midi.core.MidiEndpoint;

import java.io.IOException;

@TargetApi(23)
public class BluetoothMidiDevice implements MidiEndpoint
{ MidiDevice device;
  MidiDeviceInfo deviceInfo;
  MidiOutputPort2 portSet;
  MidiPortReceiver[] ports;
  String name = null;

  public boolean isBluetooth()
  { return deviceInfo != null ? deviceInfo.getType() == MidiDeviceInfo.TYPE_BLUETOOTH : false;
  }

  public boolean isUsb()
  { return deviceInfo != null ? deviceInfo.getType() == MidiDeviceInfo.TYPE_USB : false;
  }
  
  public void close()
  { if (ports != null)
    { for (int i=0; i<ports.length; i++)
      { ports[i].disconnect();
        ports[i] = null;
      }
      ports = null;
    }
    
    if (portSet != null)
    { portSet.closePorts();
      portSet = null;
    }
      
    if (device != null)
    { try
      { device.close();
      }
      catch (IOException ex)
      { // ignored
      }
      
      device = null;
    }
    
    this.deviceInfo = null;
    name = null;
  }
  
  @Override
  public boolean hasPorts() 
  { return ports != null && ports.length > 0;
  }
  
  @Override
  public boolean isOpen() 
  { return portSet != null;
  }
  
  @Override
  public String getName() 
  { return name;
  }

  public MidiOutputPort2 getPortSet() 
  { return portSet;
  }
}
