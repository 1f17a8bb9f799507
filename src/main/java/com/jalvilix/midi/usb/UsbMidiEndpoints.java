/*
 * Finds the endpoints on a USB device through which MIDI can be read or written, and wraps them as
 * ports. Each search first accepts only interfaces of the audio class with subclass 3, and repeats
 * over every interface if that finds nothing. findEndpoint makes the decision for each interface;
 * outside that class it accepts one only when a loaded UsbDeviceFilter matches the device.
 * Creating a port claims its interface through UsbPortConnection. describeDevice builds a display
 * name from the manufacturer and product strings.
 */
package com.jalvilix.midi.usb;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.jalvilix.midi.core.MidiParserListener;

public final class UsbMidiEndpoints
{
public static Set findMidiInterfaces(UsbDevice device, List deviceFilters)
 {
 // be strict first
 Set set = collectMidiInterfaces(device, deviceFilters, true);
 // Only an empty strict result triggers the fallback; a nonempty result is returned even if other
 // usable interfaces exist.
 if (set.size() <= 0)
  {
  // could not find interfaces with MIDI class setting--be less strict
  set = collectMidiInterfaces(device, deviceFilters, false);
  }
 return set;
 }

private static Set collectMidiInterfaces(UsbDevice device, List deviceFilters, boolean strict)
 {
 Set result = new HashSet();

 for (int i = 0; i < device.getInterfaceCount(); i++)
  {
  UsbInterface intf = device.getInterface(i);

  if (intf != null)
   {
   // audio class with MIDI streaming subclass (3)
   if ((intf.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO && intf.getInterfaceSubclass() == 3) || !strict)
    {
    // An interface with endpoints in both directions is still held once, because the result is a
    // set.
    if (findEndpoint(device, intf, UsbConstants.USB_DIR_IN, deviceFilters) != null)
     {
     result.add(intf);
     }
    if (findEndpoint(device, intf, UsbConstants.USB_DIR_OUT, deviceFilters) != null)
     {
     result.add(intf);
     }
    }
   }
  }

 return Collections.unmodifiableSet(result);
 }

public static Set createInputPorts(UsbDevice device, UsbDeviceConnection connection, List deviceFilters, MidiParserListener receiver)
 {
 // be strict first
 Set set = collectInputPorts(device, connection, deviceFilters, receiver, true);
 if (set.size() <= 0)
  {
  // could not find interfaces with MIDI class setting--be less strict
  set = collectInputPorts(device, connection, deviceFilters, receiver, false);
  }
 return set;
 }

private static Set collectInputPorts(UsbDevice device, UsbDeviceConnection connection, List deviceFilters, MidiParserListener listener, boolean strict)
 {
 Set result = new HashSet();

 // Records the endpoint numbers already used in this pass. A later interface that reports the same
 // number is skipped, so each number yields at most one port.
 Set endpointNumbers = new HashSet();

 for (int i = 0; i < device.getInterfaceCount(); i++)
  {
  UsbInterface intf = device.getInterface(i);

  if (intf != null)
   {
   if ((intf.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO && intf.getInterfaceSubclass() == 3) || !strict)
    {
    UsbEndpoint endpoint = findEndpoint(device, intf, UsbConstants.USB_DIR_IN, deviceFilters);
    if (endpoint != null && !endpointNumbers.contains(endpoint.getEndpointNumber()))
     {
     endpointNumbers.add(endpoint.getEndpointNumber());
     // Building the connection claims the interface with force, so every interface this pass turns
     // into a port ends up claimed.
     UsbPortConnection portConnection = new UsbPortConnection(device, connection, intf, endpoint);
     UsbInputPort inputPort = new UsbInputPort(portConnection, listener);
     // Ports are kept in a HashSet, so this code gives callers no defined order; UsbAttachListener
     // keeps whichever port comes first.
     result.add(inputPort);
     }
    }
   }
  }

 return Collections.unmodifiableSet(result);
 }

public static Set createOutputPorts(UsbDevice device, UsbDeviceConnection connection, List deviceFilters)
 {
 // be strict first
 Set set = collectOutputPorts(device, connection, deviceFilters, true);
 if (set.size() <= 0)
  {
  // could not find interfaces with MIDI class setting--be less strict
  set = collectOutputPorts(device, connection, deviceFilters, false);
  }
 return set;
 }

/**
 * Follows the same rules as collectInputPorts for the out direction, but the ports take no
 * listener.
 */
private static Set collectOutputPorts(UsbDevice device, UsbDeviceConnection connection, List deviceFilters, boolean strict)
 {
 Set result = new HashSet();

 Set endpointNumbers = new HashSet();

 for (int i = 0; i < device.getInterfaceCount(); i++)
  {
  UsbInterface intf = device.getInterface(i);

  if (intf != null)
   {
   if ((intf.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO && intf.getInterfaceSubclass() == 3) || !strict)
    {
    UsbEndpoint endpoint = findEndpoint(device, intf, UsbConstants.USB_DIR_OUT, deviceFilters);
    if (endpoint != null && !endpointNumbers.contains(endpoint.getEndpointNumber()))
     {
     endpointNumbers.add(endpoint.getEndpointNumber());
     UsbPortConnection portConnection = new UsbPortConnection(device, connection, intf, endpoint);
     UsbOutputPort outputPort = new UsbOutputPort(portConnection);
     result.add(outputPort);
     }
    }
   }
  }

 return Collections.unmodifiableSet(result);
 }

public static UsbEndpoint findEndpoint(UsbDevice device, UsbInterface intf, int dir, List deviceFilters)
 {
 int numEndpoints = intf.getEndpointCount();
 // On a MIDI streaming interface, the first endpoint in the requested direction is taken whatever
 // its transfer type, and the filters are not consulted.
 if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO && intf.getInterfaceSubclass() == 3)
  {
  for (int i = 0; i < numEndpoints; i++)
   {
   UsbEndpoint endpoint = intf.getEndpoint(i);
   if (endpoint.getDirection() == dir)
    {
    return endpoint;
    }
   }
  }
 else
  {
  // Any other interface qualifies only if some filter matches the whole device; with an empty
  // filter list this returns null.
  boolean valid = false;
  for (Object filter : deviceFilters)
   {
   if (((UsbDeviceFilter) filter).matches(device))
    {
    valid = true;
    break;
    }
   }
  if (! valid)
   {
   return null;
   }

  for (int i = 0; i < numEndpoints; i++)
   {
   UsbEndpoint endpoint = intf.getEndpoint(i);
   // Only bulk or interrupt endpoints are accepted here, and the first one in the requested
   // direction is used.
   if ((endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK || endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) && endpoint.getDirection() == dir)
    {
    return endpoint;
    }
   }
  }

 return null;
 } 

public static String describeDevice(UsbDevice device, UsbDeviceConnection connection)
 {
 // Below HONEYCOMB_MR2 no strings are read and the generic text is returned.
 Integer sdkInt = Build.VERSION.SDK_INT;
 String generic = "<unknown brand & model>";
 String output = generic;
 // Any exception from either lookup, such as a failed descriptor read, leaves output at the
 // generic text.
 try
  {
  if (sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR2)
   {
   String manufacturer = getManufacturerName(device, connection);
   String product = getProductName(device, connection);
   // Example: a manufacturer with a null product gives the manufacturer name followed by <unknown
   // model>.
   if (manufacturer != null)
    {
    if (product != null)
     {
     output = manufacturer + " " + product;
     }
    else
     {
     output = manufacturer + " " + "<unknown model>";
     }
    }
   else if (product != null)
    {
    output = "<unknown brand>" + " " + product;
    }
   else
    {
    output = generic;
    }
   }
  }
 catch (Exception e)
  {
  }

 return output;
 }

@SuppressLint("NewApi")
private static String getProductName(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection)
 throws UnsupportedEncodingException
 {
 int sdkInt = Build.VERSION.SDK_INT;
 String productName = null;
 // From Lollipop on, the platform supplies the string, and it can be null.
 if (sdkInt >= Build.VERSION_CODES.LOLLIPOP)
  {
  productName = usbDevice.getProductName();
  }
 else if (sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR2)
  {
  // read the product string descriptor (index at offset 15 of the device descriptor)
  byte[] by = usbDeviceConnection.getRawDescriptors();
  // 255 is both the buffer size and the most bytes requested, which is the limit of a descriptor's
  // one-byte length field.
  int languageCount = 255;
  // This builds the GET_DESCRIPTOR value: string descriptor type 3 goes in the high byte and the
  // iProduct index goes in the low byte. For example, index 2 gives 0x0302.
  int lengthCount = 0x0300 | (by[15] & 0x00ff);
  byte[] data = new byte[languageCount];
  // This is the standard device-to-host request 0x80 with request code 6 (GET_DESCRIPTOR), wIndex
  // 0 and timeout 0. It returns the number of bytes received, or a negative value on failure.
  int length = usbDeviceConnection.controlTransfer(0x0080, 6, lengthCount, 0, data, languageCount, 0);
  // The first two bytes are the descriptor's length and type, so the text starts at offset 2. A
  // negative length makes this constructor throw, and describeDevice catches the exception.
  productName = new String(data, 2, length - 2, "UTF-16LE");
  }

 return productName;
 }

@SuppressLint("NewApi")
private static String getManufacturerName(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection)
 throws UnsupportedEncodingException
 {
 int sdkInt = Build.VERSION.SDK_INT;
 String manufacturerName = null;
 if (sdkInt >= Build.VERSION_CODES.LOLLIPOP)
  {
  manufacturerName = usbDevice.getManufacturerName();
  }
 else if (sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR2)
  {
  // read the manufacturer string descriptor (index at offset 14 of the device descriptor)
  byte[] by = usbDeviceConnection.getRawDescriptors();
  int languageCount = 255;
  // Sends the same request as getProductName, but with the iManufacturer index taken from offset
  // 14.
  int lengthCount = 0x0300 | (by[14] & 0x00ff);
  byte[] data = new byte[languageCount];
  int length = usbDeviceConnection.controlTransfer(0x0080, 6, lengthCount, 0, data, languageCount, 0);
  manufacturerName = new String(data, 2, length - 2, "UTF-16LE");
  }

 return manufacturerName;
 }
}
