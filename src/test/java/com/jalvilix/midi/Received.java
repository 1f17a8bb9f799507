/*
 * A recording MIDI endpoint for tests. Every parsed message handed to it, and every message the
 * app sends to it as an output device, becomes one text line in a list. The send methods route to
 * the matching on-methods, so both directions share one format. Writers and readers meet in
 * synchronized methods: add appends a line and wakes any waiting await, which polls until enough
 * lines exist or two seconds pass. Tests either pass it as the parser listener of a device manager
 * or attach it to the engine through onFirstTrackRouted.
 */
package com.jalvilix.midi;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.midi.core.AbstractMidiListener;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.core.MidiPort;

/**
 * The MidiParserListener a test hands the MIDI layer in place of the synth screen: it writes down
 * each message it is given, one line a message, e.g. "noteOn 0/2 60 100" for port 0, channel 2.
 * Handed to the app as an attached device's ports, it writes down what the app sends out alike.
 */
public class Received extends AbstractMidiListener implements MidiParserListener {

	/**
	 * Every access goes through a synchronized method, so a reader never sees the list while it is
	 * being changed.
	 */
	private final List<String> lines = new ArrayList<String>();

	/** What a test does while the device is attached. */
	public interface Use {
		void run(Received device) throws Exception;
	}

	/**
	 * Attaches a device to the engine, with the first synth track routed as the settings store it
	 * (channel 3 of the output port 0), for the test's use; the output port is put back after.
	 */
	public static void onFirstTrackRouted(ModulationPanel engine, Use use) throws Exception {
		// Saves the current default, so the finally block puts it back even if use throws.
		int port = MidiFilter.defaultKey;
		try {
			MidiFilter.defaultKey = 0;
			StepSequencer.trackSteps[0].data = 2;
			Received device = new Received();
			engine.addMidiReceiver(device); // a MIDI device attached
			use.run(device);
		} finally {
			MidiFilter.defaultKey = port;
		}
	}

	private synchronized void add(String line) {
		lines.add(line);
		// Wakes await so it checks the count again at once instead of at the end of its 50 ms
		// wait.
		notifyAll();
	}

	/** The messages so far, once there are at least count of them (or after two seconds). */
	public synchronized List<String> await(int count) throws InterruptedException {
		// There is one deadline for the whole wait. wait(50) also returns on its own, so the loop
		// checks again even without a notify. Example: with count 3 and only 2 lines after two
		// seconds, fail reports both lines.
		long until = System.currentTimeMillis() + 2000;
		while (lines.size() < count && System.currentTimeMillis() < until) {
			wait(50);
		}
		if (lines.size() < count) fail("got " + lines + ", waited for " + count);
		// Returns a copy, so later messages do not change the list the test is checking.
		return new ArrayList<String>(lines);
	}

	/**
	 * Returns whatever has arrived, without waiting; a test uses it to check that nothing more
	 * came.
	 */
	public synchronized List<String> now() {
		return new ArrayList<String>(lines);
	}

	/**
	 * Lets a test start counting afresh.
	 */
	public synchronized void clear() {
		lines.clear();
	}

	@Override
	public void onNoteOn(MidiPort source, int portNumber, int channel, int note, int velocity) {
		// portNumber/channel as in the class doc, e.g. noteOn 0/2 60 100.
		add("noteOn " + portNumber + "/" + channel + " " + note + " " + velocity);
	}

	@Override
	public void onNoteOff(MidiPort source, int portNumber, int channel, int note, int velocity) {
		add("noteOff " + portNumber + "/" + channel + " " + note + " " + velocity);
	}

	@Override
	public void onControlChange(MidiPort source, int portNumber, int channel, int cc, int value) {
		add("cc " + portNumber + "/" + channel + " " + cc + " " + value);
	}

	@Override
	public void onProgramChange(MidiPort source, int portNumber, int channel, int prog) {
		add("program " + portNumber + "/" + channel + " " + prog);
	}

	@Override
	public void onChannelPressure(MidiPort source, int portNumber, int channel, int pressure) {
		add("pressure " + portNumber + "/" + channel + " " + pressure);
	}

	@Override
	public void onPitchBend(MidiPort source, int portNumber, int channel, int value) {
		// value is the combined 14-bit bend, e.g. 10240 for LSB 0 and MSB 0x50 (80 × 128).
		add("bend " + portNumber + "/" + channel + " " + value);
	}

	@Override
	public void onRpn(MidiPort source, int portNumber, int channel, int parameter, int value) {
		add("rpn " + portNumber + "/" + channel + " " + parameter + " " + value);
	}

	@Override
	public void onNrpn(MidiPort source, int portNumber, int channel, int parameter, int value) {
		add("nrpn " + portNumber + "/" + channel + " " + parameter + " " + value);
	}

	@Override
	public void onSysExPart(MidiPort source, int portNumber, byte[] bytes) {
		// Only the length is written, not the bytes.
		add("sysExPart " + portNumber + " " + bytes.length);
	}

	@Override
	public void onSysEx(MidiPort source, int portNumber, byte[] bytes) {
		add("sysEx " + portNumber + " " + bytes.length);
	}

	@Override
	public void onSystemRealtime(MidiPort source, int portNumber, int command) {
		// The status byte in lower-case hex, e.g. realtime 0 f8 for clock.
		add("realtime " + portNumber + " " + Integer.toHexString(command));
	}

	@Override
	public void onKeyPressure(MidiPort source, int portNumber, int channel, int note, int pressure) {
		add("keyPressure " + portNumber + "/" + channel + " " + note + " " + pressure);
	}

	@Override
	public void onDataEntry(MidiPort source, int portNumber, int registerMsb, int registerLsb, int value) {
		add("dataEntry " + portNumber + " " + registerMsb + " " + registerLsb + " " + value);
	}

	@Override
	public void onPolyPressure(MidiPort source, int portNumber, int channel, int note, int pressure) {
		add("polyPressure " + portNumber + "/" + channel + " " + note + " " + pressure);
	}

	// what the app sends to a device's ports

	@Override
	public void sendNoteOn(int portNumber, int channel, int note, int velocity) {
		// Sent messages keep the port and channel as given, so they read the same as received
		// ones.
		onNoteOn(null, portNumber, channel, note, velocity);
	}

	@Override
	public void sendNoteOff(int portNumber, int channel, int note, int velocity) {
		onNoteOff(null, portNumber, channel, note, velocity);
	}

	@Override
	public void sendTimed(int portNumber, int channel, int note, int velocity, long noteOffDelay) {
		// Only the note on is recorded; noteOffDelay is not used here, so no matching note off
		// line appears.
		onNoteOn(null, portNumber, channel, note, velocity);
	}

	@Override
	public void sendStatus(int portNumber, int status) {
		// Status bytes are recorded as realtime lines.
		onSystemRealtime(null, portNumber, status);
	}

	@Override
	public void sendControl(int portNumber, int channel, int cc, int value) {
		onControlChange(null, portNumber, channel, cc, value);
	}

	@Override
	public void sendProgram(int portNumber, int channel, int prog) {
		onProgramChange(null, portNumber, channel, prog);
	}

	@Override
	public void sendPitchBend(int portNumber, int channel, int value) {
		onChannelPressure(null, portNumber, channel, value);
	}
}
