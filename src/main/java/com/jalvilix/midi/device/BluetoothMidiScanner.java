/*
 * Starts a minimum-priority BluetoothScanThread on construction and hands it this scanner, the
 * context, the Bluetooth manager and the ready and removed listeners. It also keeps a
 * BluetoothGattTracker. stop sets the thread's stop flag and polls every 100 ms until the thread
 * has ended, ignoring interrupts. Only then does it disconnect everything the tracker holds and
 * drop the tracker.
 */
package com.jalvilix.midi.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.UUID;

@TargetApi(23)
final class BluetoothMidiScanner
{ static final UUID SERVICE_UUID = UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700");

  BluetoothGattTracker queue;
  Context context;
  private final BluetoothScanThread scanThread;

  BluetoothMidiScanner(Context aContext, BluetoothManager aManager, 
      BluetoothDeviceReadyListener aReadyListener, 
      BluetoothAddressRemovedListener aDisconnectedListener)
  { this.context = aContext;
    queue = new BluetoothGattTracker();
    scanThread = new BluetoothScanThread(this, aContext, aManager, aReadyListener, aDisconnectedListener);
    scanThread.setPriority(Thread.MIN_PRIORITY);
    scanThread.start();
  }

  public void stop()
  { scanThread.stopRequested = true;
    while (scanThread.isAlive())
    { try
      { Thread.sleep(100);
      } 
      catch (InterruptedException ex)
      { continue;
      }
    }  
    queue.disconnectAll();
    queue = null;
  }
}
