/*
 * Static registry of opened MIDI devices; init must run before anything else, since it sets the
 * handler, activity and listeners that later calls use, and release clears them again.
 * Non-Bluetooth devices listed at init go through openMidiDevice, which first posts a permission
 * request and, when called with onCallback true, opens the device through MidiManager. Bluetooth
 * devices come from the scanner, whose ready callback posts a pairing dialog; its Connect button
 * calls openBluetoothDevice2 to open the device. attachOpenedDevice wraps an opened device's ports
 * and registers it. Each open and attach checks a shared limit of 2, counted across this registry
 * and UsbMidiManager.
 */
package com.jalvilix.midi.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.os.Handler;

import com.jalvilix.android.common.util.BluetoothHelper;
import com.jalvilix.midi.core.MidiErrorHandler;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.util.collection.IntSparseArray;
import com.jalvilix.time.TextEllipsizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

// Tracks MIDI devices opened through the Android MIDI API and Bluetooth MIDI devices found among the bonded devices
@TargetApi(23)
public final class MidiDeviceManager {
    /**
     * Created by the first init on its thread, since Handler() binds to the calling thread's
     * Looper; dialogs, toasts and MidiManager callbacks all run there. Null after release.
     */
    static Handler handler;
    /**
     * Every dialog is built on this activity; it is null after release.
     */
    static Activity activity;
    /**
     * Opened devices keyed by MidiDeviceInfo id; every value is a BluetoothMidiDevice wrapper,
     * whatever the transport.
     */
    static IntSparseArray openDevices = new IntSparseArray(8);
    static MidiDeviceAttachListener attachListener;
    static MidiDeviceDetachListener detachListener;
    /**
     * Handed to each MidiPortReceiver; set only while deviceCallback is null, so a repeated init
     * keeps the first parser until release.
     */
    static MidiParserListener midiMessageParser;
    /**
     * Non-null marks the MIDI side as set up; init skips that part while it is set.
     */
    static MidiManager.DeviceCallback deviceCallback;
    /**
     * Stays null when Bluetooth is unavailable, and every later init retries creating it.
     */
    static BluetoothMidiScanner bluetoothTracker;

    static MidiErrorHandler midiSettings = null;

    static BluetoothDeviceReadyListener bluetoothAttachListener = null;
    static BluetoothAddressRemovedListener bluetoothDetachListener = null;

    /**
     * Showing dialogs keyed by string; dismissDialogs looks them up by Bluetooth address and
     * detachDevice by MIDI device id. The pairing dialog's show and dismiss listeners maintain the
     * Bluetooth entries.
     */
    static HashMap showingBluetoothDialogs = new HashMap(8);
    static HashMap showingUsbDialogs = new HashMap(8);

    /**
     * Safe to call again: activity, error handler and listeners are replaced each time, while the
     * MIDI and Bluetooth setup runs only once until release.
     */
    public static void init(Context context, Activity activity, MidiParserListener midiParserListener,
                            MidiErrorHandler midiErrorHandler, MidiDeviceAttachListener midiDeviceAttachListener,
                            MidiDeviceDetachListener midiDeviceDetachListener) {

        MidiDeviceManager.activity = activity;
        midiSettings = midiErrorHandler;
        attachListener = midiDeviceAttachListener;
        detachListener = midiDeviceDetachListener;

        if (handler == null)
            handler = new Handler();

        if (deviceCallback == null) {
            com.jalvilix.midi.usb.UsbMidiManager.init();
            midiMessageParser = midiParserListener;
            MidiManager midiManager = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);
            deviceCallback = new DeviceCallbackImpl(context);
            // Device callbacks are delivered on the handler's thread.
            midiManager.registerDeviceCallback(deviceCallback, handler);
            // Each device present now gets openMidiDevice with onCallback false, so a permission
            // dialog is posted for each one.
            MidiDeviceInfo[] devices = midiManager.getDevices();
            if (devices != null)
                for (int i = 0; i < devices.length; i++)
                    addMidiDevice(devices[i], context);
        }

        if (bluetoothTracker == null) {
            // Without Bluetooth no scanner is made and both Bluetooth listeners stay null.
            if (BluetoothHelper.isBluetoothAvailable(context)) {
                bluetoothAttachListener = new BluetoothAttachHandler(context);
                bluetoothDetachListener = new BluetoothDetachHandler(context);
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothTracker = new BluetoothMidiScanner(context, bluetoothManager, bluetoothAttachListener, bluetoothDetachListener);
            }
        }
    }

    public static void release(Context context, boolean closeDev) {
        if (bluetoothTracker != null) {
            bluetoothTracker.stop();
            bluetoothTracker = null;
        }

        // With closeDev false the devices stay open and registered even though the listeners and
        // handler are cleared below.
        if (closeDev && openDevices.size() > 0) {
            // Values are copied first because detachDevice removes entries from openDevices while
            // the second loop runs.
            int i = openDevices.size();
            BluetoothMidiDevice midiDevice[] = new BluetoothMidiDevice[i];
            for (int j = 0; j < i; j++)
                midiDevice[j] = (BluetoothMidiDevice) openDevices.valueAt(j);

            for (int k = 0; k < i; k++)
                detachDevice(midiDevice[k].deviceInfo, context);

            // Clears any entry detachDevice left behind.
            openDevices.clear();
        }

        bluetoothAttachListener = null;
        bluetoothDetachListener = null;

        // Unregistering stops MidiManager from calling back into this class after release.
        if (deviceCallback != null) {
            ((MidiManager) context.getSystemService(Context.MIDI_SERVICE)).unregisterDeviceCallback(deviceCallback);
            deviceCallback = null;
        }

        attachListener = null;
        detachListener = null;
        midiMessageParser = null;
        midiSettings = null;
        // After this, showToast drops messages, but other methods post to the handler without a
        // null check.
        handler = null;
        activity = null;
    }

    /**
     * This sum is what every limit check compares with 2.
     */
    public static int getTotalDeviceCount() {
        return getDeviceCount() + com.jalvilix.midi.usb.UsbMidiManager.getDeviceCount();
    }

    public static int getDeviceCount() {
        return openDevices.size();
    }

    /**
     * index is a position in openDevices, from 0 to getDeviceCount() minus 1, not a device id.
     */
    public static BluetoothMidiDevice getDevice(int index) { return (BluetoothMidiDevice) openDevices.valueAt(index); }

    static void showToast(Context context, String text) {
        // Messages are silently dropped once release has cleared the handler.
        if (handler != null)
            handler.post(new ToastRunnable(context, text));
    }

    /**
     * Ports of type 2 are device outputs, read by MidiPortReceiver. Type 1 are device inputs,
     * written by MidiOutputPort2. A device with no input ports gets no portSet.
     */
    static void attachOpenedDevice(MidiDevice device, String s, Context context) {
        // Ports that fail to open return null and are skipped. Example: one output and one input
        // port give a ports array of one MidiPortReceiver and a portSet wrapping one input port.
        ArrayList inputPorts = null;
        MidiDeviceInfo info = device.getInfo();
        BluetoothMidiDevice midiDevice = new BluetoothMidiDevice();
        midiDevice.deviceInfo = info;
        midiDevice.device = device;
        midiDevice.name = s;
        MidiDeviceInfo.PortInfo aportinfo[] = info.getPorts();
        // A device that reports no ports is closed and never attached.
        if (aportinfo.length == 0) {
            // A close failure is ignored because the device is being discarded anyway.
            try {
                device.close();
            } catch (IOException e) {
            }
            return;
        }
        aportinfo[0].getName();
        ArrayList _midiParsers = null;
        for (int i = 0; i < aportinfo.length; i++) {
            MidiDeviceInfo.PortInfo portinfo = aportinfo[i];
            if (portinfo.getType() == 2) { //TYPE_OUTPUT
                MidiOutputPort midiOutputPort = device.openOutputPort(portinfo.getPortNumber());
                if (midiOutputPort != null) {
                    if (_midiParsers == null)
                        _midiParsers = new ArrayList();
                    _midiParsers.add(new MidiPortReceiver(midiOutputPort, midiMessageParser));
                }
            }
            else if (portinfo.getType() == 1) { //TYPE_INPUT
                MidiInputPort midiInputPort = device.openInputPort(portinfo.getPortNumber());
                if (midiInputPort != null) {
                    if (inputPorts == null)
                        inputPorts = new ArrayList();
                    inputPorts.add(midiInputPort);
                }
            }
        }

        // When no output port opened, ports keeps its default value.
        if (_midiParsers != null)
            midiDevice.ports = (MidiPortReceiver[]) _midiParsers.toArray(new MidiPortReceiver[_midiParsers.size()]);

        if (inputPorts != null) {
            MidiInputPort midiInputPorts[] = (MidiInputPort[]) inputPorts.
                    toArray(new MidiInputPort[inputPorts.size()]);
            midiDevice.portSet = new MidiOutputPort2(midiInputPorts);
        }

        // Registered before the listener runs, so the listener and the limit check both count this
        // device.
        openDevices.put(info.getId(), midiDevice);
        attachListener.onMidiDeviceAttached(midiDevice);

        // The count includes this device, and the device stays attached regardless. Example: one
        // device from UsbMidiManager plus this one gives 2, so the limit dialog is posted.
        if(getTotalDeviceCount() >= 2) {
            handler.post(new MidiLimitDialogRunnable());
        }

        showToast(context, "MIDI device '" + midiDevice.name + "' has been attached.");
    }

    static void attachBluetoothDevice(BluetoothDevice bluetoothdevice, Context context) {
        openBluetoothDevice2(bluetoothdevice, context, false);
    }

    /**
     * Two phases: false posts the pairing dialog keyed by the address; true comes from that
     * dialog's Connect button and opens the device asynchronously, with the result sent to
     * BluetoothDeviceOpenedListener on the handler.
     */
    static void openBluetoothDevice2(BluetoothDevice bluetoothdevice, Context context,
                                     boolean onCallback) {
        if (!onCallback) {
            String s = bluetoothdevice.getAddress();
            handler.post(new BluetoothPairDialogRunnable(s, bluetoothdevice, context));
        } else {
            // With two devices already counted, the open is refused and the limit dialog shown
            // instead.
            if(getTotalDeviceCount() >= 2) {
                handler.post(new BluetoothLimitDialogRunnable());
            }
            else {
                MidiManager midiManager = (MidiManager)context.getSystemService(Context.MIDI_SERVICE);
                BluetoothDeviceOpenedListener openedListener = new BluetoothDeviceOpenedListener(bluetoothdevice, context);
                midiManager.openBluetoothDevice(bluetoothdevice, openedListener, handler);
            }
        }
    }

    static void addMidiDevice(MidiDeviceInfo mididevice, Context context) {
        openMidiDevice(mididevice, context, false);
    }

    static void openMidiDevice(MidiDeviceInfo mididevice, Context context, boolean onCallback) {
        // Bluetooth-type entries are ignored here; Bluetooth devices are opened only through
        // openBluetoothDevice2.
        if(mididevice.getType() == 3) //TYPE_BLUETOOTH
            return;
        // A USB device's name is registered with UsbDeviceRegistry before the permission step;
        // detachDevice unregisters it.
        if(mididevice.getType() == 1) { //TYPE_USB
            UsbDevice usbdevice = MidiDeviceUtils.getUsbDevice(mididevice);
            if(usbdevice != null)
                com.jalvilix.midi.usb.UsbDeviceRegistry.register(usbdevice.getDeviceName());
        }
        String desc = MidiDeviceUtils.describe(mididevice);
        // The description passes through TextEllipsizer with a limit of 50 and "..." as the marker
        // before it reaches any dialog.
        desc = TextEllipsizer.ellipsize(desc, 50, "...");
        if (!onCallback) {
            // The device id as a string is the same key detachDevice uses when dismissing dialogs.
            String s = String.valueOf(mididevice.getId());
            handler.post(new PermissionRequestRunnable(s, desc, mididevice, context));
        } else {
            // Same limit rule as the Bluetooth path, with MidiUnavailableDialog posted instead of
            // the open.
            if(getTotalDeviceCount() >= 2) {
                handler.post(new MidiUnavailableDialog());
            }
            else {
                MidiManager midiManager = (MidiManager)context.getSystemService(Context.MIDI_SERVICE);
                DeviceOpenedListener deviceopenedlistener = new DeviceOpenedListener(mididevice, desc, context);
                midiManager.openDevice(mididevice, deviceopenedlistener, handler);
            }
        }
    }

    static void detachDevice(MidiDeviceInfo mididevice, Context context) {
        if (mididevice.getType() == 1) { //TYPE_USB
            UsbDevice usbdevice = MidiDeviceUtils.getUsbDevice(mididevice);
            if(usbdevice != null)
                com.jalvilix.midi.usb.UsbDeviceRegistry.unregister(usbdevice.getDeviceName());
        }

        // A device that was never attached has no entry; then only the USB unregistering and
        // dialog cleanup happen.
        BluetoothMidiDevice bluetoothMidiDevice = (BluetoothMidiDevice) openDevices.get(mididevice.getId());
        if (bluetoothMidiDevice != null) {
            openDevices.remove(mididevice.getId());
            String s = bluetoothMidiDevice.name;
            // The listener runs before close, so it still sees the device's open ports.
            detachListener.onMidiDeviceDetached(bluetoothMidiDevice);
            bluetoothMidiDevice.close();
            showToast(context, "MIDI device '" + s + "' has been detached.");
        }
        // Only USB devices have their dialogs dismissed here, looked up by the device id string in
        // both maps.
        if (mididevice.getType() == 1) { // TYPE_USB
            String id = String.valueOf(mididevice.getId());
            DialogInterface dialog = (DialogInterface) showingBluetoothDialogs.get(id);
            if (dialog != null)
                dialog.dismiss();
            DialogInterface dialog2 = (DialogInterface) showingUsbDialogs.get(id);
            if (dialog2 != null)
                dialog2.dismiss();
        }
    }

    /**
     * Missing keys are ignored; entries are not removed here, and the pairing dialog's dismiss
     * listener removes its own.
     */
    static void dismissDialogs(String s, Context context) {
        DialogInterface dialog = (DialogInterface) showingBluetoothDialogs.get(s);
        if (dialog != null)
            dialog.dismiss();
        DialogInterface dialog2 = (DialogInterface) showingUsbDialogs.get(s);
        if (dialog2 != null)
            dialog2.dismiss();
    }

}
