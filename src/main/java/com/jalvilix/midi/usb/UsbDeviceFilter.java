/*
 * Loads USB device filters from an XML resource and tests devices against them; UsbMidiEndpoints
 * uses the loaded list to decide whether it may use an interface outside the MIDI class. Each
 * filter holds five ids, and -1 in any of them means any value. Vendor and product must match the
 * device itself, while class, subclass and protocol may match either the device descriptor or any
 * one of its interfaces.
 */
package com.jalvilix.midi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalvilix.resources.XmlIds;

public final class UsbDeviceFilter
{
private final int vendorId;
private final int productId;
private final int deviceClass;
private final int deviceSubclass;
private final int deviceProtocol;

public UsbDeviceFilter(int vid, int pid, int clasz, int subclass, int protocol)
 {
 vendorId = vid;
 productId = pid;
 deviceClass = clasz;
 deviceSubclass= subclass;
 deviceProtocol = protocol;
 }

public static List loadFilters(Context context)
 {
 XmlPullParser parser = context.getResources().getXml(XmlIds.resourceId);

 List list = new ArrayList();

 int eventType = 0;
 boolean end = false;

 // The loop stops at END_DOCUMENT or at the first parse or I/O error, and the filters read up to
 // that point are still returned.
 while (eventType != XmlPullParser.END_DOCUMENT)
  {
  try
   {
   eventType = parser.next();
   // parseFilter is called after every event. For anything other than a start tag the attribute
   // count is -1, so its loop is skipped and it returns null.
   UsbDeviceFilter filter = parseFilter(parser);
   if (filter != null)
    {
    list.add(filter);
    }
   }
  catch (XmlPullParserException e)
   {
   end = true;
   }
  catch (IOException e)
   {
   end = true;
   }
  if (end)
   {
   break;
   }
  }

 return Collections.unmodifiableList(list);
 }

public static UsbDeviceFilter parseFilter(XmlPullParser parser)
 {
 int vid = -1;
 int pid = -1;
 int klass = -1;
 int subclass = -1;
 int protocol = -1;

 int count = parser.getAttributeCount();

 String name;
 String value;
 int val;

 for (int i = 0; i < count; i++)
  {
  name = parser.getAttributeName(i);
  value = parser.getAttributeValue(i);
  // Every attribute is parsed as a decimal integer whatever its name. A non-decimal value throws
  // NumberFormatException, which neither this method nor loadFilters catches.
  val = Integer.parseInt(value);

  if ("vendor-id".equals(name))
   {
   vid = val;
   }
  else if ("product-id".equals(name))
   {
   pid = val;
   }
  else if ("class".equals(name))
   {
   klass = val;
   }
  else if ("subclass".equals(name))
   {
   subclass = val;
   }
  else if ("protocol".equals(name))
   {
   protocol = val;
   }
  }

 // A tag that carries none of the five known attributes produces no filter.
 if (vid == -1 && pid == -1 && klass == -1 && subclass == -1 && protocol == -1)
  {
  return null;
  }
 else
  {
  return new UsbDeviceFilter(vid, pid, klass, subclass, protocol);
  }
 }

private boolean matchesClass(int classId, int subclass, int protocol)
 {
 return ((deviceClass == -1 || classId == deviceClass) && (deviceSubclass == -1 || subclass == deviceSubclass) && (deviceProtocol == -1 || protocol == deviceProtocol));
 }

public boolean matches(UsbDevice device)
 {
 if (vendorId == -1 || device.getVendorId() == vendorId)
  {
  if (productId == -1 || device.getProductId() == productId)
   {
   // Example: a filter with only vendor-id set matches every device from that vendor, because
   // matchesClass returns true when all three class fields are -1.
   if (matchesClass(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol()))
    {
    return true;
    }

   for (int i = 0; i < device.getInterfaceCount(); i++)
    {
    UsbInterface intf = device.getInterface(i);
    if (matchesClass(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol()))
     {
     return true;
     }
    }
   }
  }

 return false;
 }
}
