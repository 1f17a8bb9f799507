/*
 * Binds one interface and endpoint of an opened USB device and claims that interface with force as
 * soon as it is constructed; release gives the claim back. A null endpoint throws
 * IllegalArgumentException before any claim is made.
 */
package com.jalvilix.midi.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/**
 * Claims a USB interface and holds one of its endpoints
 */

public class UsbPortConnection
{
private final UsbDevice device;
final UsbDeviceConnection connection;
final UsbInterface usbInterface;
final UsbEndpoint endpoint;

public UsbPortConnection(UsbDevice device, UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint endpoint)
 {
 this.device = device;
 this.connection = connection;
 this.usbInterface = usbInterface;
 this.endpoint = endpoint;

 if (endpoint == null)
  {
  throw new IllegalArgumentException("Input endpoint was not found.");
  }

 // Because the claim comes last, a rejected endpoint never leaves an interface claimed.
 claim();
 }

private void claim()
 {
 connection.claimInterface(usbInterface, true);
 }

public void release()
 {
 connection.releaseInterface(usbInterface);
 }
}
