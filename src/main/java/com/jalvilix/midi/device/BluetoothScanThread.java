/*
 * Polls the bonded Bluetooth devices every two seconds, asking for an auto-connecting GATT link to
 * each new one, with the owner's queue as callback. Once the owner's queue reports a device's GATT
 * connected and the MIDI service is found, the device is reported ready. A device is reported
 * removed when it is unbonded, loses its link, or Bluetooth turns off. Three address sets record
 * how far each device got, and every change to them happens inside the synchronized scanDevices.
 * The loop ends when stopRequested is set or a scan throws.
 */
package com.jalvilix.midi.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.jalvilix.android.common.util.BluetoothHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class BluetoothScanThread extends Thread {

    final BluetoothMidiScanner owner;
    /**
     * Checked before each pass; the loop sets it itself when a scan throws, ending the thread.
     */
    boolean stopRequested;
    /**
     * Addresses for which connectGatt has already been called, so each bonded device gets one
     * request.
     */
    HashSet knownAddresses = new HashSet();
    /**
     * Addresses whose GATT was fetched and checked for the MIDI service, found or not, so the
     * check runs once per address.
     */
    HashSet gattAddresses = new HashSet();
    /**
     * Addresses reported to attachListener; only these are later reported to detachListener.
     */
    HashSet connectedAddresses = new HashSet();
    private BluetoothManager bluetoothManager;
    private Context context;
    private BluetoothDeviceReadyListener attachListener;
    private BluetoothAddressRemovedListener detachListener;
    /**
     * Collects addresses to drop while knownAddresses is being iterated, since removing during
     * that iteration would throw ConcurrentModificationException.
     */
    HashSet staleAddresses = new HashSet();

    BluetoothScanThread(BluetoothMidiScanner bluetoothMidiScanner, Context context, BluetoothManager bluetoothManager, BluetoothDeviceReadyListener bluetoothDeviceReadyListener, BluetoothAddressRemovedListener bluetoothAddressRemovedListener) {
        super();
        owner = bluetoothMidiScanner;
        this.context = context;
        this.bluetoothManager = bluetoothManager;
        this.attachListener = bluetoothDeviceReadyListener;
        this.detachListener = bluetoothAddressRemovedListener;
        stopRequested = false;
    }

    @Override
    public void run() {
        super.run();
        while (!stopRequested) {
            try {
                scanDevices();
            } catch (Exception e) {
                // continue skips the sleep and the loop condition then exits at once.
                stopRequested = true;
                continue;
            }
            try {
                // An interrupt only shortens the wait; the loop goes on unless stopRequested is
                // set.
                sleep(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    synchronized void scanDevices() {
        // Stays true unless bonded devices were processed, which triggers the full teardown at the
        // end.
        boolean flag = true;
        boolean btEnabled = BluetoothHelper.isBluetoothEnabled(context);

        if (btEnabled) {
            BluetoothAdapter bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            Set pairedDevices = bluetoothAdapter.getBondedDevices();
            // With Bluetooth on but nothing bonded, flag stays true and everything known is torn
            // down.
            if (pairedDevices.size() > 0) {
                if (knownAddresses.size() > 0) {
                    for (Iterator addressIterator = knownAddresses.iterator(); addressIterator.hasNext(); ) {
                        String address = (String) addressIterator.next();
                        boolean alreadyKnown = false;
                        for (Iterator devicesIterator = pairedDevices.iterator(); devicesIterator.hasNext(); ) {
                            BluetoothDevice bluetoothdevice = (BluetoothDevice) devicesIterator.next();
                            if (address.equals(bluetoothdevice.getAddress())) {
                                // Bonded and reported ready, but the owner's queue no longer holds
                                // its GATT: the device is reported removed and, with alreadyKnown
                                // left false, dropped from every set. Example: A is in all three
                                // sets and its link drops; this pass reports A removed and forgets
                                // it, and the loop below calls connectGatt for A again.
                                if (connectedAddresses.contains(address) && !owner.queue.isConnected(bluetoothdevice)) {
                                    detachListener.onDeviceRemoved(address);
                                } else {
                                    alreadyKnown = true;
                                }
                                break;
                            }
                        }
                        // Not bonded any more, or its link was lost: schedule the address for
                        // removal from all three sets.
                        if (!alreadyKnown) {
                            staleAddresses.add(address);
                            if (connectedAddresses.contains(address))
                                detachListener.onDeviceRemoved(address);
                        }
                    }
                    // Removing the address from every set makes a re-bonded device start over from
                    // connectGatt.
                    knownAddresses.removeAll(staleAddresses);
                    gattAddresses.removeAll(staleAddresses);
                    connectedAddresses.removeAll(staleAddresses);
                    staleAddresses.clear();
                }
                for (Iterator iterator1 = pairedDevices.iterator(); iterator1.hasNext(); ) {
                    BluetoothDevice device = (BluetoothDevice) iterator1.next();
                    String address = device.getAddress();
                    boolean knownAddress = knownAddresses.contains(address);
                    boolean gattAddress = gattAddresses.contains(address);
                    boolean connectedAddress = connectedAddresses.contains(address);
                    if (!knownAddress) {
                        knownAddresses.add(address);
                        // autoConnect is true and the result arrives asynchronously on the owner's
                        // queue, so the service check happens on a later pass.
                        device.connectGatt(context, true, owner.queue);
                    }
                    // Needs the owner's queue to hold a GATT for the device, meaning its services
                    // were discovered.
                    if (!gattAddress && owner.queue.isConnected(device)) {
                        BluetoothGatt gatt = owner.queue.getGatt(device);
                        if (gatt != null) {
                            gattAddresses.add(address);
                            BluetoothGattService service = gatt.getService(BluetoothMidiScanner.SERVICE_UUID);
                            // A device without the service stays in gattAddresses and is not
                            // checked again until its address goes stale.
                            if (service != null) {
                                attachListener.onDeviceReady(device);
                                connectedAddresses.add(address);
                            }
                        }
                    }
                }
                flag = false;
            }
        }
        // Bluetooth off or no bonded devices while addresses are known: report each ready device
        // removed, close all links and reset the sets.
        if (flag && knownAddresses.size() > 0) {
            for (Iterator connectedIterator = connectedAddresses.iterator(); connectedIterator.hasNext(); ) {
                String address = (String) connectedIterator.next();
                detachListener.onDeviceRemoved(address);
            }
            owner.queue.disconnectAll();
            knownAddresses.clear();
            gattAddresses.clear();
            connectedAddresses.clear();
        }
    }

}
