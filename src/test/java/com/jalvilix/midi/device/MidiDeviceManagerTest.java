/*
 * Drives MidiDeviceManager against a fake Android MIDI service to check device discovery, the
 * user's consent and byte-level traffic in both directions. Platform answers every call the
 * framework makes on the manager and device-server binder interfaces through one dynamic proxy. It
 * backs output ports with a named pipe and input ports with an append-only file. plugIn registers
 * that service, starts the manager with a Received listener, confirms the permission dialog and
 * returns the opened device. The tests then write raw bytes into the pipe or feed reads straight
 * to the device's port and compare the parsed lines, or they send through the port set and decode
 * the file.
 */
package com.jalvilix.midi.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.media.midi.IMidiDeviceListener;
import android.media.midi.IMidiDeviceOpenCallback;
import android.media.midi.IMidiDeviceServer;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidiDeviceManagerTest {

	/**
	 * The platform's MIDI service as MidiManager reaches it, with one USB device plugged in. What
	 * the device plays goes into a pipe that its output port reads; what the app sends to its input
	 * port lands in a file, in the platform's packet form (type 1, the bytes, 8 bytes of time).
	 */
	static final class Platform implements InvocationHandler {
		/**
		 * getDevices reports this info, and its port counts decide which open*Port calls succeed.
		 */
		final MidiDeviceInfo info;
		final File dir;
		final File toDevice;
		/**
		 * Keeps the port streams whose descriptors were returned, so they stay referenced while
		 * the app uses them.
		 */
		final List<Object> open = new ArrayList<Object>();
		/**
		 * The write end of the latest output-port pipe; play writes here and the app's output port
		 * reads the other end.
		 */
		FileOutputStream fromDevice;
		IMidiDeviceListener listener;
		/**
		 * Both proxies share this object as their handler, so invoke answers for the manager
		 * service and for the opened device alike.
		 */
		final IMidiManager service = (IMidiManager) Proxy.newProxyInstance(IMidiManager.class.getClassLoader(), new Class<?>[] { IMidiManager.class }, this);
		final IMidiDeviceServer server = (IMidiDeviceServer) Proxy.newProxyInstance(IMidiDeviceServer.class.getClassLoader(), new Class<?>[] { IMidiDeviceServer.class }, this);

		Platform(int inputPorts, int outputPorts) throws IOException {
			Bundle properties = new Bundle();
			properties.putString(MidiDeviceInfo.PROPERTY_MANUFACTURER, "Maker");
			properties.putString(MidiDeviceInfo.PROPERTY_PRODUCT, "Keys 25");
			// The manufacturer and product combine into the device name that the attach event
			// shows, Maker Keys 25.
			info = new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, 7, inputPorts, outputPorts, new String[inputPorts], new String[outputPorts], properties, false, -1);
			dir = Files.createTempDirectory("midi").toFile();
			dir.deleteOnExit();
			toDevice = new File(dir, "in");
			toDevice.deleteOnExit();
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			// Each branch matches by method name only, so overloads and both interfaces get the
			// same answers.
			if (name.equals("getDevices") || name.equals("getDevicesForTransport")) {
				return new MidiDeviceInfo[] { info };
			} else if (name.equals("registerListener")) {
				listener = (IMidiDeviceListener) args[1];
			} else if (name.equals("openDevice")) {
				((IMidiDeviceOpenCallback) args[2]).onDeviceOpened(server, new Binder());
			} else if (name.equals("openOutputPort")) {
				// A port number at or past the count gives null, as for a device without that
				// port.
				if ((Integer) args[1] >= info.getOutputPortCount()) return null;
				File fifo = new File(dir, "out" + args[1]);
				// mkfifo must exist on the host running the tests; waitFor makes sure the pipe
				// exists before it is opened.
				new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
				fifo.deleteOnExit();
				// opened read-write first, so neither end waits for the other
				RandomAccessFile both = new RandomAccessFile(fifo, "rw");
				FileInputStream port = new FileInputStream(fifo);
				fromDevice = new FileOutputStream(fifo);
				// Closing the read-write handle leaves one reader and one writer, so a read waits
				// until play writes.
				both.close();
				open.add(port);
				return port.getFD();
			} else if (name.equals("openInputPort")) {
				if ((Integer) args[1] >= info.getInputPortCount()) return null;
				// Append mode, so every port opened and every write adds to the same file that got
				// reads.
				FileOutputStream port = new FileOutputStream(toDevice, true);
				open.add(port);
				return port.getFD();
			} else if (name.equals("asBinder")) {
				return new Binder();
			} else if (method.getReturnType() == int.class) {
				return 0;
			} else if (method.getReturnType() == boolean.class) {
				return false;
			}
			return null;
		}

		/** The device plays the bytes: one packet, as its driver hands them on. */
		void play(int... bytes) throws IOException {
			// The layout is one type byte, the message bytes, then eight time bytes left at zero;
			// e.g. three bytes make a 12-byte packet.
			byte[] packet = new byte[1 + bytes.length + 8];
			packet[0] = 1;
			for (int i = 0; i < bytes.length; i++) packet[1 + i] = (byte) bytes[i];
			fromDevice.write(packet);
		}

		/** The messages the device got so far, e.g. "92 3c 64", once there are count of them. */
		List<String> got(int count) throws Exception {
			List<String> messages = new ArrayList<String>();
			// Re-reads the whole file every 20 ms for up to two seconds, rebuilding the list each
			// time, and returns what it has even if there are fewer than count.
			for (long until = System.currentTimeMillis() + 2000; System.currentTimeMillis() < until; Thread.sleep(20)) {
				byte[] data = toDevice.exists() ? Files.readAllBytes(toDevice.toPath()) : new byte[0];
				messages.clear();
				for (int i = 0; i < data.length; ) {
					assertEquals("packet type", 1, data[i]);
					int status = data[i + 1] & 0xFF;
					// The length comes from the status byte: 0xF0 and up counts as one byte, 0xC0
					// to 0xDF (program change and channel pressure) as two, all else as three;
					// e.g. 0xE2 & 0xE0 is 0xE0, so a bend is three bytes.
					int length = status >= 0xF0 ? 1 : (status & 0xE0) == 0xC0 ? 2 : 3;
					StringBuilder message = new StringBuilder();
					for (int b = 0; b < length; b++) message.append(b > 0 ? " " : "").append(String.format("%02x", data[i + 1 + b]));
					messages.add(message.toString());
					// Skips the type byte, the message and the eight time bytes to reach the next
					// packet.
					i += 1 + length + 8;
				}
				if (messages.size() >= count) break;
			}
			return messages;
		}

		void close() throws IOException {
			if (fromDevice != null) fromDevice.close();
		}
	}

	private Application app;
	private Activity activity;
	private Platform platform;
	/**
	 * Stands in for the synth screen's parser and collects what the device plays.
	 */
	private final Received received = new Received();
	private final List<String> events = new ArrayList<String>();

	/**
	 * Errors and attach/detach events share one list, so an error reported while opening would
	 * show up in plugIn's assertion.
	 */
	private final MidiErrorHandler errors = new MidiErrorHandler() {
		public void onError(Exception ex) {
			events.add("error " + ex);
		}
	};
	private final MidiDeviceAttachListener attached = new MidiDeviceAttachListener() {
		public void onMidiDeviceAttached(BluetoothMidiDevice device) {
			events.add("attached " + device.getName());
		}
	};
	private final MidiDeviceDetachListener detached = new MidiDeviceDetachListener() {
		public void onMidiDeviceDetached(BluetoothMidiDevice device) {
			events.add("detached " + device.getName());
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws IOException {
		try {
			// The manager is released before the pipe's write end is closed.
			MidiDeviceManager.release(app, true);
		} catch (RuntimeException e) {
			// The platform's MIDI ports close their descriptors through java.io.FileDescriptor's
			// fields, which a JVM without --add-opens java.base/java.io=ALL-UNNAMED refuses.
			if (!e.getClass().getSimpleName().equals("InaccessibleObjectException")) throw e;
			MidiDeviceManager.release(app, true);
		}
		if (platform != null) platform.close();
	}

	private static void idle() {
		// Runs everything posted to the main looper, such as the permission dialog and the open
		// callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device is plugged in as the app starts its MIDI (initMidi), and the user lets it open. */
	private BluetoothMidiDevice plugIn(int inputPorts, int outputPorts) throws IOException {
		platform = new Platform(inputPorts, outputPorts);
		// Registered before init, so MidiManager finds the fake service when the manager starts.
		ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, platform.service);
		MidiDeviceManager.init(app, activity, received, errors, attached, detached);
		// The dialog only appears once the main looper has run.
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("the user is asked", ask != null && ask.isShowing());
		// Accepting opens the device; the second idle lets the open callback and the attach event
		// run.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Exactly one event is expected, so any error during opening fails here.
		assertEquals("[attached Maker Keys 25]", events.toString());
		assertEquals(1, MidiDeviceManager.getDeviceCount());
		return MidiDeviceManager.getDevice(0);
	}

	@Test
	public void whatAKeyboardPlaysReachesTheListener() throws Exception {
		BluetoothMidiDevice keyboard = plugIn(0, 1); // a controller that only plays
		assertTrue(keyboard.hasPorts());

		// 0x92 is a note on with channel 2 in the low nibble; 62, 90 reuse it as running status.
		platform.play(0x92, 60, 100, 62, 90, // note on, and one more in running status
				0x92, 60, 0, // velocity 0 is note off
				0xB2, 7, 100, 0xE2, 0x00, 0x50, 0xF8, 0xFA);
		// The bend bytes 0x00, 0x50 combine as LSB + MSB × 128 = 0 + 80 × 128 = 10240; 0xF8 and
		// 0xFA come out as realtime lines on port 0.
		assertEquals(Arrays.asList("noteOn 0/2 60 100", "noteOn 0/2 62 90", "noteOff 0/2 60 0", "cc 0/2 7 100",
				"bend 0/2 10240", "realtime 0 f8", "realtime 0 fa"), received.await(7));
	}

	@Test
	public void notesSentToASoundModuleArriveAsMidiBytes() throws Exception {
		BluetoothMidiDevice module = plugIn(1, 0); // a sound module, which only listens
		// getPortSet is where the app sends; with one input port it is not null.
		MidiOutputPort2 out = module.getPortSet();
		assertTrue("the app can send to it", out != null);

		// Port 0, channel 2, note 60, velocity 100, so the device sees 0x92 0x3c 0x64.
		out.sendNoteOn(0, 2, 60, 100);
		assertEquals(Arrays.asList("92 3c 64"), platform.got(1));
		out.sendNoteOff(0, 2, 60, 64);
		out.sendControl(0, 2, 7, 100);
		// 8192 is the bend center: LSB 8192 & 0x7F = 0 and MSB 8192 >> 7 = 64, hence e2 00 40.
		out.sendPitchBend(0, 2, 8192);
		out.sendStatus(0, 0xF8);
		// A 250 ms note: the note on 92 40 5a goes out now and the note off later.
		out.sendTimed(0, 2, 64, 90, 250);
		List<String> sent = platform.got(6);
		assertEquals(6, sent.size());
		// The order of the later five is not asserted, only that each arrived; the first packet
		// already holds 92 3c 64.
		assertTrue(sent.containsAll(Arrays.asList("82 3c 40", "b2 07 64", "e2 00 40", "f8", "92 40 5a")));

		// Advancing the main looper 300 ms, past the 250 ms delay, lets the pending note off go
		// out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("the timed note ends after its time", "82 40 00", platform.got(7).get(6));
	}

	/** The bytes, in one read of the keyboard's output port, as the platform hands them on. */
	private static void deliver(BluetoothMidiDevice device, int... bytes) throws IOException {
		// There is one spare byte on each side, and the bytes are sent with offset 1 and the exact
		// count, so the port must honor offset and length rather than the array bounds.
		byte[] data = new byte[bytes.length + 2];
		for (int i = 0; i < bytes.length; i++) data[1 + i] = (byte) bytes[i];
		// ports[0] is the keyboard's output port, fed as if the platform had just read these
		// bytes.
		device.ports[0].send(data, 1, bytes.length);
	}

	@Test
	public void aMessageSplitAcrossReadsIsCompletedByTheNextRead() throws Exception {
		BluetoothMidiDevice keyboard = plugIn(0, 1);
		// The status and then each data byte arrive in separate reads, so the parser must keep a
		// partial message between reads.
		deliver(keyboard, 0x93);
		deliver(keyboard, 48);
		deliver(keyboard, 70);
		deliver(keyboard, 0xB3, 1);
		deliver(keyboard, 64);
		deliver(keyboard, 0x93, 50, 80, 52); // the second note in running status
		// 81 completes the note that began with 52 in the previous read.
		deliver(keyboard, 81);
		// 0xC3 takes one data byte, so program 5 completes on the next read.
		deliver(keyboard, 0xC3);
		deliver(keyboard, 5);
		assertEquals(Arrays.asList("noteOn 0/3 48 70", "cc 0/3 1 64", "noteOn 0/3 50 80", "noteOn 0/3 52 81",
				"program 0/3 5"), received.await(5));
	}

	@Test
	public void sysExIsSkippedAndEndsRunningStatusWhileClockDoesNot() throws Exception {
		BluetoothMidiDevice keyboard = plugIn(0, 1);
		deliver(keyboard, 0x90, 60, 100, 0xF8, 62, 100, // clock between two notes in running status
				0xF0, 0x7E, 0x7F, 0x06, 0x01, 0xF7, 64, 100); // an identity request, then no status
		deliver(keyboard, 0xF0, 0x43, 0x10);
		deliver(keyboard, 0x4C, 0x00, 0xF7); // SysEx over two reads
		deliver(keyboard, 0x90, 65, 100);
		// The clock between the notes keeps running status. The SysEx ends it, so the 64, 100
		// after it is dropped, and a SysEx split across reads is skipped as well; no sysEx lines
		// appear.
		assertEquals(Arrays.asList("noteOn 0/0 60 100", "realtime 0 f8", "noteOn 0/0 62 100", "noteOn 0/0 65 100"),
				received.await(4));
		// A pause and then a second count check that nothing more, such as a late SysEx line,
		// arrives after the four.
		Thread.sleep(100);
		assertEquals(4, received.now().size());
	}

	@Test
	public void dataEntryGoesToTheSelectedRpnOrNrpnUntilRpnNull() throws Exception {
		BluetoothMidiDevice keyboard = plugIn(0, 1);
		// 101/100 select RPN MSB/LSB 0/0, and data entry MSB 6 = 12 gives 12 × 128 = 1536.
		deliver(keyboard, 0xB1, 101, 0, 100, 0, 6, 12); // pitch bend range (RPN 0): 12 semitones
		// Data entry LSB 38 adds 50, giving 1536 + 50 = 1586, which is reported as a second rpn
		// line.
		deliver(keyboard, 0xB1, 38, 50); // and 50 cents
		// 99/98 select NRPN 1/8, i.e. 1 × 128 + 8 = 136; data 64 gives 64 × 128 = 8192.
		deliver(keyboard, 0xB1, 99, 1, 98, 8, 6, 64); // NRPN 1/8
		deliver(keyboard, 0xB1, 101, 127, 100, 127, 6, 3); // RPN null: data entry is a plain controller
		// Besides the three entries and the last plain cc, the selector controllers arrive as cc
		// lines, which is why ten lines are awaited.
		List<String> got = received.await(10);
		assertEquals("cc 0/1 6 3", got.get(got.size() - 1));
		List<String> entries = new ArrayList<String>();
		for (String line : got) if (line.startsWith("rpn") || line.startsWith("nrpn")) entries.add(line);
		assertEquals(Arrays.asList("rpn 0/1 0 1536", "rpn 0/1 0 1586", "nrpn 0/1 136 8192"), entries);
	}
}
