/*
 * Tests UsbMidiManager with Robolectric's USB manager and a shadowed connection that plays the
 * device's side of the bulk IN endpoint. Each test adds devices with or without permission, starts
 * the manager with a Received listener and waits for attach and detach events, since the manager
 * scans on its own thread rather than the test's. Incoming data is queued as USB MIDI event
 * packets in DeviceSide.playing and comes back as parsed lines. Outgoing data is read from
 * Robolectric's outgoing stream as raw packets. The queue is static and shared, so setUp empties
 * it before each test.
 */
package com.jalvilix.midi.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.jalvilix.midi.Received;
import com.jalvilix.midi.core.MidiErrorHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = UsbMidiManagerTest.DeviceSide.class)
public class UsbMidiManagerTest {

	/**
	 * Robolectric's connection, with the device's side of its IN endpoints: a bulk read takes the
	 * USB MIDI packets the device has ready, or times out. What the app writes goes to Robolectric's
	 * outgoing data stream.
	 */
	@Implements(UsbDeviceConnection.class)
	public static class DeviceSide extends ShadowUsbDeviceConnection {
		/**
		 * Each entry is one bulk read's worth of packets; it is static so the shadow instance and
		 * the test share it.
		 */
		static final LinkedBlockingQueue<byte[]> playing = new LinkedBlockingQueue<byte[]>();

		@Implementation
		@Override
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			// OUT transfers keep Robolectric's behavior, which records the bytes for
			// getOutgoingDataStream.
			if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
				return super.bulkTransfer(endpoint, buffer, length, timeout);
			}
			try {
				// Waits up to the reader's timeout; -1 on timeout or interrupt tells the reader
				// that nothing came, as a failed transfer does.
				byte[] data = playing.poll(timeout, TimeUnit.MILLISECONDS);
				if (data == null) return -1;
				System.arraycopy(data, 0, buffer, 0, data.length);
				return data.length;
			} catch (InterruptedException e) {
				return -1;
			}
		}
	}

	private Application app;
	private Activity activity;
	private ShadowUsbManager usb;
	private final Received received = new Received();
	private final List<String> events = new ArrayList<String>();

	private final MidiErrorHandler errors = new MidiErrorHandler() {
		public void onError(Exception ex) {
			events.add("error " + ex);
		}
	};
	private final UsbDeviceAttachListener attached = new UsbDeviceAttachListener() {
		public void onUsbDeviceAttached(UsbDevice device) {
			// Attach and detach run off the test thread, so events is locked for each add and for
			// each read in events(count).
			synchronized (events) {
				events.add("attached " + device.getName());
			}
		}
	};
	private final UsbDeviceDetachListener detached = new UsbDeviceDetachListener() {
		public void onUsbDeviceDetached(UsbDevice device) {
			synchronized (events) {
				events.add("detached " + device.getName());
			}
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		usb = shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE));
		DeviceSide.playing.clear();
	}

	@After
	public void tearDown() {
		UsbMidiManager.release(true);
	}

	/** The interface, with a bulk IN and a bulk OUT endpoint. */
	private static UsbInterface bulk(UsbInterface streaming) {
		// Address 0x81 has the direction bit 0x80 set, so it is the IN endpoint the reader polls;
		// 0x02 is OUT, where sends go. Both are bulk endpoints with 64-byte packets.
		streaming.setEndpoints(new Parcelable[] {
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		return streaming;
	}

	private static android.hardware.usb.UsbDevice device(String name, String product, UsbInterface... interfaces) {
		UsbConfiguration configuration = new UsbConfiguration(1, "", 0x80, 50);
		configuration.setInterfaces(interfaces);
		// The maker and product strings become the device name that the events show, e.g. Maker
		// Keys 25.
		return new android.hardware.usb.UsbDevice.Builder(name, 0x1234, 0x5678, 0, 0, 0, "Maker", product, "1.0",
				new UsbConfiguration[] { configuration }, "1", false, false, true, false, false).build(new IUsbSerialReader.Default());
	}

	/** A class compliant keyboard: audio control, and MIDI streaming (audio class, subclass 3). */
	private static android.hardware.usb.UsbDevice keyboard() {
		// Audio class subclass 1 is the control interface; it gets no endpoints, so only the
		// streaming interface can carry MIDI.
		UsbInterface control = new UsbInterface(0, 0, "control", UsbConstants.USB_CLASS_AUDIO, 1, 0);
		control.setEndpoints(new Parcelable[0]);
		return device("/dev/bus/usb/001/002", "Keys 25", control,
				bulk(new UsbInterface(1, 0, "streaming", UsbConstants.USB_CLASS_AUDIO, 3, 0)));
	}

	/** The app starts its MIDI (initMidi) with the synth screen's parser as the listener. */
	private void startMidi() {
		UsbMidiManager.init(app, activity, received, errors, attached, detached);
	}

	/** The attach and detach events, once there are count of them (the manager looks every second). */
	private List<String> events(int count) throws InterruptedException {
		// Polls every 20 ms for up to four seconds, enough for a few of the manager's one-second
		// looks, and returns whatever is there even if there are fewer than count.
		for (long until = System.currentTimeMillis() + 4000; System.currentTimeMillis() < until; Thread.sleep(20)) {
			synchronized (events) {
				if (events.size() >= count) break;
			}
		}
		synchronized (events) {
			return new ArrayList<String>(events);
		}
	}

	/** USB MIDI event packets, four bytes each, as the device has them ready for one read. */
	private static void play(int... bytes) {
		// All the bytes form one queue entry, so every packet in it comes back in a single bulk
		// read.
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
		DeviceSide.playing.add(data);
	}

	@Test
	public void aUsbKeyboardPluggedInIsOpenedAndWhatItPlaysReachesTheListener() throws Exception {
		usb.addOrUpdateUsbDevice(keyboard(), true);
		startMidi();
		assertEquals("[attached Maker Keys 25]", events(1).toString());
		assertEquals(1, UsbMidiManager.getDeviceCount());
		UsbMidiDevice device = UsbMidiManager.getDevice(0);
		assertTrue(device.hasPorts() && device.isOpen());

		// The first byte of each packet has the cable in the high nibble and the code index in the
		// low one: 0x09 is note on and 0x08 note off. The last note on has velocity 0 and is
		// reported as noteOff.
		play(0x09, 0x92, 60, 100, 0x08, 0x82, 60, 64, 0x09, 0x92, 62, 0);
		// 0x0E carries a bend whose MSB 0x50 gives 80 × 128 = 10240; 0x0F carries one byte, F8,
		// padded with two zeros.
		play(0x0B, 0xB2, 7, 100, 0x0E, 0xE2, 0x00, 0x50, 0x0F, 0xF8, 0, 0);
		assertEquals(Arrays.asList("noteOn 0/2 60 100", "noteOff 0/2 60 64", "noteOff 0/2 62 0", "cc 0/2 7 100",
				"bend 0/2 10240", "realtime 0 f8"), received.await(6));
	}

	private static String read(InputStream in, int bytes) throws Exception {
		StringBuilder got = new StringBuilder();
		// Formats each byte as two lower-case hex digits, the form the assertions compare.
		for (int i = 0; i < bytes; i++) got.append(i > 0 ? " " : "").append(String.format("%02x", in.read()));
		return got.toString();
	}

	@Test
	public void notesSentToAUsbDeviceGoOutAsUsbMidiPackets() throws Exception {
		usb.addOrUpdateUsbDevice(keyboard(), true);
		startMidi();
		events(1);
		UsbMidiDevice device = UsbMidiManager.getDevice(0);
		// Robolectric keeps in this stream what the app bulk-writes to the OUT endpoint.
		InputStream out = ((ShadowUsbDeviceConnection) Shadow.extract(device.connection)).getOutgoingDataStream();

		device.getPortSet().sendNoteOn(0, 2, 60, 100);
		device.getPortSet().sendControl(0, 2, 7, 100);
		device.getPortSet().sendPitchBend(0, 2, 8192);
		device.getPortSet().sendStatus(0, 0xF8);
		// Four packets of four bytes each: the code index plus the three MIDI bytes, with the
		// one-byte F8 padded by zeros.
		assertEquals("09 92 3c 64 0b b2 07 64 0e e2 00 40 0f f8 00 00", read(out, 16));

		device.getPortSet().sendTimed(0, 2, 64, 90, 250);
		// sendTimed sends the note on at once; the note off waits 250 ms on the main looper, which
		// idleFor then advances past.
		assertEquals("09 92 40 5a", read(out, 4));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("the timed note ends after its time", "08 82 40 00", read(out, 4));
	}

	@Test
	public void onlyMidiDevicesAreOpenedAndOnlyOnceTheUserAllowsIt() throws Exception {
		android.hardware.usb.UsbDevice keyboard = keyboard();
		// A mass storage device has no MIDI streaming interface, so the manager must ignore it
		// even with permission.
		usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/003", "Stick",
				bulk(new UsbInterface(0, 0, "storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80))), true);
		// false means no permission yet, so the keyboard must not be opened either.
		usb.addOrUpdateUsbDevice(keyboard, false);
		startMidi();
		// Waits longer than one scan, so an attach, had one been due, would have arrived.
		Thread.sleep(1500);
		assertEquals("[]", events(0).toString());
		assertEquals(0, UsbMidiManager.getDeviceCount());

		usb.addOrUpdateUsbDevice(keyboard, true); // the user allows it
		assertEquals("[attached Maker Keys 25]", events(1).toString());
		// Another scan passes and the count stays 1, so the keyboard that is already open is not
		// added twice.
		Thread.sleep(1500);
		assertEquals(1, UsbMidiManager.getDeviceCount());
	}

	@Test
	public void aDeviceUnpluggedIsClosedAndTheAppTold() throws Exception {
		android.hardware.usb.UsbDevice keyboard = keyboard();
		usb.addOrUpdateUsbDevice(keyboard, true);
		startMidi();
		events(1);
		UsbMidiDevice device = UsbMidiManager.getDevice(0);

		// The next scan sees the removal from the USB manager as an unplug.
		usb.removeUsbDevice(keyboard);
		assertEquals("[attached Maker Keys 25, detached Maker Keys 25]", events(2).toString());
		// The count may drop after the detach event arrives, so it is polled for up to two
		// seconds.
		for (long until = System.currentTimeMillis() + 2000; UsbMidiManager.getDeviceCount() > 0 && System.currentTimeMillis() < until; ) {
			Thread.sleep(20);
		}
		assertEquals(0, UsbMidiManager.getDeviceCount());
		assertTrue("ports closed", !device.hasPorts() && !device.isOpen());
	}

	@Test
	public void sysExPacketsAreSkippedAndTheCableNumberIsThePort() throws Exception {
		usb.addOrUpdateUsbDevice(keyboard(), true);
		startMidi();
		events(1);
		play(0x04, 0xF0, 0x7E, 0x7F, 0x07, 0x06, 0x01, 0xF7, // an identity request over two packets
				0x19, 0x90, 48, 100, // cable 1
				0x05, 0xF7, 0, 0, 0x06, 0xF0, 0xF7, 0); // empty SysEx, ending in one and in two bytes
		play(0x0F, 0xFC, 0, 0);
		// 0x04 carries three SysEx bytes, 0x07 ends a SysEx with three, 0x05 with one and 0x06
		// with two, and all of them are dropped. Cable 1 in 0x19 becomes port 1, and 0x0F with
		// 0xFC is a realtime message on cable 0.
		assertEquals(Arrays.asList("noteOn 1/0 48 100", "realtime 0 fc"), received.await(2));
	}
}
