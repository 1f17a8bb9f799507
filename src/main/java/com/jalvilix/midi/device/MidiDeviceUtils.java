/*
 * Static helpers that read an android.media.midi device's property bundle. describe builds a label
 * from the manufacturer and product, substituting a placeholder for whichever one is missing. It
 * uses the name property only when both are absent. getUsbDevice returns the "usb_device" property
 * as a UsbDevice, or null when that property is absent or holds another type.
 */
package com.jalvilix.midi.device;

import android.annotation.TargetApi;
import android.hardware.usb.UsbDevice;
import android.media.midi.MidiDeviceInfo;
import android.os.Bundle;

@TargetApi(23)
public class MidiDeviceUtils 
{ public static String describe(MidiDeviceInfo deviceInfo)
  { Bundle properties = deviceInfo.getProperties();
    
    String manufacturer = properties.getString(MidiDeviceInfo.PROPERTY_MANUFACTURER);
    String product = properties.getString(MidiDeviceInfo.PROPERTY_PRODUCT);
    String name = properties.getString(MidiDeviceInfo.PROPERTY_NAME);

    // Example: manufacturer "X" with no product gives "X <unknown model>"; no manufacturer and no
    // product gives the name property, which may be null.
    if (manufacturer != null || product != null)
    { if (manufacturer != null && product != null)
      { return manufacturer + " " + product;
      }
      else if (manufacturer != null)
      { return manufacturer + " <unknown model>";
      }
      else if (product != null)
      { return "<unknown brand> " + product;
      }
      else
      { return "<unknown brand & model>";
      }
    }
    else
    { return name;
    }
  }
  
  public static UsbDevice getUsbDevice(MidiDeviceInfo aDevice)
  { UsbDevice usbDevice;
    Bundle properties = aDevice.getProperties();
    Object ref = properties.get("usb_device");
    usbDevice = null;
    
    try
    { usbDevice = (UsbDevice)ref;
    }
    catch (ClassCastException ex)
    { // do nothing - will return null
    }
    
    return usbDevice;
  }
}
