/*
 * Runs the app's file jobs end to end through its real menus, dialogs and file browsers, under
 * Robolectric with paced audio and device tab shadows: patterns, pattern sets and sound sets saved
 * and loaded, samples loaded into tracks and into the synth's sample slot, the sample and loop
 * editors, WAV and MIDI exports, a bounce, live and microphone recording, and the error and
 * locking paths behind them. setUp launches the app through StartApp and keeps its main activity
 * and panel; tearDown quits it. Helpers tap views by label and then idle the app so its posted and
 * background work gets time to run; polling helpers wait for files and edits that are finished on
 * workers.
 */
package com.jalvilix.gstompercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.android.common.view.ProgressAlertDialog;
import com.jalvilix.android.common.view.ReleaseAware;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.session.AudioEngine;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.util.ProgressListener;
import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The file jobs as a user reaches them from the menus: a pattern saved and loaded back through
 * the file browser, a WAV sample loaded into the synth's sample slot from the sample menu and
 * edited in the sample editor, the pattern exported to WAV and to MIDI; patterns deleted from the
 * load browser, the song and a bounce exported, patterns exported to MIDI files, the microphone
 * recorded, the loop editor and Play with a sample on the synth page; then the error paths and
 * rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi",
		shadows = {StartApp.PacedAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class FilesTest {

	// The activity StartApp launched; its navigablePage gives the screen whose root view the
	// helpers search.
	private GstomperBaseActivity main;
	// The app's panel, through which tests read and change patterns, voices and recording state.
	private ModulationPanel engine;

	private static void idle(long ms) throws Exception {
		// Lets the app's loopers and workers run for the given time.
		StartApp.idle(ms);
	}

	@Before
	public void setUp() throws Exception {
		// The cast fails if the launch ends on another screen, and null means no main screen was
		// reached.
		main = (GstomperBaseActivity) StartApp.launch(20000L);
		assertNotNull("the app reached no main screen", main);
		engine = main.panel;
	}

	@After
	public void tearDown() throws Exception {
		// Quits the app so the next test launches a fresh one.
		StartApp.quit();
	}

	private static Dialog latestDialog() {
		// Robolectric records the last dialog shown; most helpers act on it, so each step has to
		// run after the dialog it means has opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the row of a list with the given label. */
	private static void tap(ListView list, String label) {
		// Rows are compared by String.valueOf of the adapter item. The first match is clicked with
		// a freshly built row view, and no match fails with AssertionError.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (label.equals(String.valueOf(adapter.getItem(i)))) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** Taps a row of the menu dialog shown last. */
	private static void menuRow(String label) throws Exception {
		// Idles after the tap so the row's action has time to open its next dialog.
		tap(((AlertDialog) latestDialog()).getListView(), label);
		idle(200);
	}

	/** Taps a tab of a tabbed dialog, then the button of its page with the given label. */
	public static void tabButton(Dialog dialog, String tab, String label) throws Exception {
		TabHost tabs = dialog.findViewById(android.R.id.tabhost);
		// Clicks the tabs in order until the wanted tag is current; the assertion after the loop
		// catches a tag that matches no tab.
		for (int i = 0; i < tabs.getTabWidget().getTabCount() && !tab.equals(tabs.getCurrentTabTag()); i++) {
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
		}
		assertEquals(tab, tabs.getCurrentTabTag());
		// Only direct children of the page's first view are searched, so the buttons must sit in
		// that one layout.
		ViewGroup page = (ViewGroup) ((ViewGroup) tabs.getCurrentView()).getChildAt(0);
		for (int i = 0; i < page.getChildCount(); i++) {
			View button = page.getChildAt(i);
			if (button instanceof TextView && label.equals(((TextView) button).getText().toString())) {
				button.performClick();
				idle(200);
				return;
			}
		}
		throw new AssertionError("no button " + label + " on " + tab);
	}

	/** The main menu's button, then a button of one of the menu's tabs. */
	private void menu(String tab, String button) throws Exception {
		// Opens the menu dialog from the current screen's menu button; tabButton then acts on that
		// dialog.
		main.navigablePage.page.rootView.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		tabButton(latestDialog(), tab, button);
	}

	/** Taps a file in the browser (a sample browser loads it at once). */
	private static void tapFile(Dialog browser, String label) throws Exception {
		// The long idle lets a sample browser finish the load it starts on tap.
		tap((ListView) browser.findViewById(ViewIds.file_list), label);
		idle(1000);
	}

	/** Picks the entry of the browser's list with the given label and confirms. */
	private static void pick(Dialog browser, String label) throws Exception {
		tapFile(browser, label);
		// A pick is a tap followed by OK, with a second idle so the confirmed job can run.
		ok(browser);
		idle(1000);
	}

	/** Types a name into a save browser and confirms. */
	private static void saveAs(Dialog browser, String name) throws Exception {
		((EditText) browser.findViewById(ViewIds.file_name_edit)).setText(name);
		ok(browser);
		idle(1000);
	}

	/** The check box of a dialog with the given label. */
	private static CheckBox box(View v, String label) {
		// Depth-first search: the first check box in view order with the label is returned, or
		// null if none matches.
		if (v instanceof CheckBox && label.equals(((CheckBox) v).getText().toString())) {
			return (CheckBox) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CheckBox b = box(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, and the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags a bar from one position to another (fractions from the left). */
	private static void drag(View bar, float from, float to) {
		// Touches run along the bar's vertical centre. For a 400-pixel bar dragged from 0.1 to
		// 0.3, they fall at x = 40, 80 and 120, with the last position also used for ACTION_UP.
		float y = bar.getHeight() / 2f, w = bar.getWidth();
		touch(bar, MotionEvent.ACTION_DOWN, w * from, y);
		touch(bar, MotionEvent.ACTION_MOVE, w * (from + to) / 2, y);
		touch(bar, MotionEvent.ACTION_MOVE, w * to, y);
		touch(bar, MotionEvent.ACTION_UP, w * to, y);
	}

	/** Waits until a file is written and no longer grows. */
	private static File written(File file) throws Exception {
		long last = -1;
		// Up to 60 polls of 500 ms, until the file is non-empty and its length equals the last
		// reading; after that the file is returned as it is.
		for (int i = 0; i < 60 && (file.length() == 0 || file.length() != last); i++) {
			last = file.length();
			idle(500);
		}
		return file;
	}

	/** A step of voice A of the current pattern. */
	private StepSequence step(int column) {
		// Row 0 of voice A, so the column is the step number within the first bar.
		return engine.getCurrentPattern().voices[0].cells[0][column];
	}

	/** Writes half a second of a 440 Hz sine, 16 bit mono, into the user samples. */
	private static void sineWav(String name) throws Exception {
		byte[] pcm = new byte[22050 * 2];
		for (int i = 0; i < 22050; i++) {
			// 22050 frames at 44100 Hz is half a second; 12000 leaves room below the 16-bit limit
			// of 32767.
			short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			pcm[2 * i] = (byte) v;
			// Little-endian, as the 16-bit signed format given below declares.
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		// The file goes into folder 5, where the user samples are, so the sample browsers list it.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, 22050), AudioFileFormat.Type.WAVE,
				new File(SoundFolders.getFolderPath(5), name));
	}

	/**
	 * The synth page with oscillator 1 on its PCM sample (the wave button past its waveforms, the
	 * toggle then selects the sample slot), and the sample browser opened from the sample menu.
	 */
	private BaseScreen openSampleBrowser() throws Exception {
		BaseScreen page = openSampleMenu();
		menuRow("Load");
		return page;
	}

	/** The synth page with oscillator 1 on its PCM sample, and the menu of its sample slot. */
	private BaseScreen openSampleMenu() throws Exception {
		main.navigablePage.page.rootView.findViewById(ViewIds.selectViewButton).performClick();
		idle(100);
		// Opens the screen chosen by screen10Button in the view picker, the synth page the doc
		// comment describes.
		latestDialog().findViewById(ViewIds.screen10Button).performClick();
		idle(300);
		BaseScreen page = main.navigablePage.page;
		View wave = page.rootView.findViewById(ViewIds.osc1WaveButton);
		// Six clicks step the wave button past its waveforms; the toggle and the extra view then
		// select the sample slot and open its menu.
		for (int click = 0; click < 6; click++) {
			wave.performClick();
		}
		page.rootView.findViewById(ViewIds.osc1Toggle).performClick();
		page.rootView.findViewById(ViewIds.sampleExtraView).performClick();
		idle(100);
		return page;
	}

	/** Peak and zero crossings of the first channel of a WAV file. */
	private static int[] peakAndCrossings(File wav) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		int frameSize = in.getFormat().getFrameSize();
		byte[] data = in.readAllBytes();
		int peak = 0, crossings = 0, last = 0;
		// The step is one frame, so only the first channel's first two bytes per frame are read as
		// a little-endian 16-bit value.
		for (int i = 0; i + 1 < data.length; i += frameSize) {
			int x = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
			peak = Math.max(peak, Math.abs(x));
			// Zeros are skipped so a sample of exactly 0 does not count as a crossing. The last !=
			// 0 check stops the first non-zero sample from being counted.
			if (x != 0) {
				if ((x > 0) != (last > 0) && last != 0) {
					crossings++;
				}
				last = x;
			}
		}
		return new int[] { peak, crossings };
	}

	/** The energy of 300 ms of sound while a key of the page is held (after 50 ms of its sound). */
	private static double listen(BaseScreen page) throws Exception {
		View key = page.rootView.findViewById(ViewIds.pianoKey9);
		key.performClick();
		try {
			// Measures from 50 ms after the key press for 300 ms.
			return StartApp.listen(50, 300).energy();
		} finally {
			((ReleaseAware) key).dispatchRelease();
		}
	}

	@Test
	public void anAudioFileSharedAsARingtoneIsCopiedToTheRingtones() throws Exception {
		sineWav("Tone.wav");
		// The ringtone source is a copy of the sample in folder 8, the folder the Share browser
		// lists here.
		File tone = new File(SoundFolders.getFolderPath(8), "Tone.wav");
		Files.copy(new File(SoundFolders.getFolderPath(5), "Tone.wav").toPath(), tone.toPath());
		menu("Share", "Ringtones");
		pick(latestDialog(), "Tone");
		menuRow("Ringtones");
		File ringtone = new File(ExternalStorage.getRootDir(), "media/audio/ringtones/Tone.wav");
		// The copy is compared by length once written stops seeing it grow.
		assertEquals(tone.length(), written(ringtone).length());
	}

	@Test
	public void aSavedPatternEmbedsItsSampleOnceAndLoadsBackThroughTheBrowser() throws Exception {
		// one sample on the first sequencer track and in the synth's sample slot
		sineWav("Sine.wav");
		menu("Sound", "Load Sample (preview)");
		// The preview load puts the sample on the first sequencer track; the sample browser below
		// puts the same file into the synth's slot.
		pick(latestDialog(), "Sine.wav");
		openSampleBrowser();
		pick(latestDialog(), "Sine.wav");
		step(3).add((short) 4, (byte) 62, (byte) 100);
		menu("Save", "Save Pattern");
		saveAs(latestDialog(), "Four Steps");
		// the VA edition's patterns
		byte[] saved = Files.readAllBytes(written(new File(SoundFolders.getFolderPath(6), "Four Steps" + SoundFolders.getFileExtension(6))).toPath());
		// The same WAV is used by a track and by the synth, yet its bytes must appear only once in
		// the saved pattern.
		assertEquals("the sample is embedded once", 1, occurrences(saved, Files.readAllBytes(new File(SoundFolders.getFolderPath(5), "Sine.wav").toPath())));
		// The empty factory sample on the other tracks is read from the assets in the source tree
		// and must not be embedded.
		assertEquals("the other tracks' empty factory sample is not", 0, occurrences(saved, Files.readAllBytes(new File("src/main/assets/factorysamples/Internal/-.wav").toPath())));

		// The step is cleared before loading, so the note read back can only come from the file.
		step(3).clearEntries();
		menu("Load", "Load Pattern");
		pick(latestDialog(), "Four Steps");
		assertEquals(1, step(3).count);
		assertEquals(62, step(3).notes[0]);
		assertEquals("Sine", engine.getCurrentPattern().layers[0].sampleInfo.name);
		// The synth slot's sample is restored too, in slot pool 0, item 0.
		assertEquals("Sine", ((PatternTrack[]) engine.getCurrentVoice().slotPools[0].items)[0].currentSample.name);
	}

	private static int occurrences(byte[] data, byte[] part) {
		int count = 0;
		// Each start index from 0 to data.length - part.length is tested, so overlapping matches
		// are counted; an empty part matches at every index.
		for (int i = 0; i + part.length <= data.length; i++) {
			if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void aWavSampleLoadsIntoTheSampleSlotAndSounds() throws Exception {
		sineWav("Sine.wav");
		BaseScreen page = openSampleBrowser();
		// The listen comes before any pick, so the slot is still empty.
		assertEquals("an empty sample slot is silent", 0, listen(page), 0);
		Dialog browser = latestDialog();
		tapFile(browser, "Sine.wav");
		ok(browser);
		idle(200);
		PatternTrack track = ((PatternTrack[]) engine.getCurrentVoice().slotPools[0].items)[0];
		// The slot must hold the user sample's path, not a copy elsewhere.
		assertEquals(new File(SoundFolders.getFolderPath(5), "Sine.wav").getPath(), track.currentSample.path);
		assertTrue("the sample sounds", listen(page) > 0);
	}

	@Test
	public void aSampleLoadedAfterACancelledPreviewSounds() throws Exception {
		sineWav("Sine.wav");
		BaseScreen page = openSampleBrowser();
		Dialog browser = latestDialog();
		tapFile(browser, "Sine.wav"); // previewed
		// A cancel after a preview must not put the previewed sample into the slot.
		browser.cancel();
		idle(200);
		assertEquals("the slot stays empty", 0, listen(page), 0);
		// The sample menu is opened again through sampleExtraView, and this time the load is
		// confirmed.
		page.rootView.findViewById(ViewIds.sampleExtraView).performClick();
		idle(100);
		menuRow("Load");
		pick(latestDialog(), "Sine.wav");
		assertTrue("the sample sounds", listen(page) > 0);
	}

	@Test
	public void playKeepsTheSynthPageSettingsAndPlaysTheLoadedSampleOnTheSteps() throws Exception {
		sineWav("Sine.wav");
		BaseScreen page = openSampleBrowser();
		pick(latestDialog(), "Sine.wav");
		AudioSourceVoice part = (AudioSourceVoice) engine.getCurrentVoice().part;
		// Snapshot of every static parameter of the synth voice before Play; the loop after Stop
		// compares each one.
		byte[] set = new byte[engine.getCurrentVoice().length];
		for (int i = 0; i < set.length; i++) {
			set[i] = part.getStaticParameter(i);
		}
		step(0).add((short) 4, (byte) 60, (byte) 100);
		page.rootView.findViewById(ViewIds.playButton).performClick();
		double energy = StartApp.listen(0, 1000).energy();
		page.rootView.findViewById(ViewIds.stopButton).performClick();
		for (int i = 0; i < set.length; i++) {
			assertEquals("parameter " + i, set[i], part.getStaticParameter(i));
		}
		assertTrue("the sample sounds on its step", energy > 0);
	}

	@Test
	public void theLoopEditorShowsTheWaveformAndItsBarsSetTheLoopPoints() throws Exception {
		sineWav("Sine.wav");
		BaseScreen page = openSampleBrowser();
		pick(latestDialog(), "Sine.wav");
		page.rootView.findViewById(ViewIds.sampleButton16).performLongClick(); // "Tune"
		idle(300);
		Dialog editor = latestDialog();
		View decor = editor.getWindow().getDecorView();
		// The editor gets an explicit 1000-pixel-wide layout, so the waveform view has a measured
		// size to check.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		View wave = editor.findViewById(ViewIds.loopWaveform);
		assertTrue("the waveform shows", wave.getWidth() > 500 && wave.getHeight() > 50);

		VoiceParameters voice = ((PatternTrack[]) engine.getCurrentVoice().slotPools[0].items)[0].state;
		float start = voice.getStartPos(), end = voice.getEndPos();
		// The start bar is dragged right and the end bar left, so the loop points have to move
		// inwards.
		drag(editor.findViewById(ViewIds.loopStartSeekBar), 0.1f, 0.3f);
		drag(editor.findViewById(ViewIds.loopEndSeekBar), 0.9f, 0.7f);
		assertTrue("the start moved: " + voice.getStartPos(), voice.getStartPos() > start);
		assertTrue("the end moved: " + voice.getEndPos(), voice.getEndPos() < end);
	}

	@Test
	public void theSampleEditorOpensOnTheLoadedSampleAndItsStartBarMovesTheStart() throws Exception {
		GstomperDialogs host = openSampleEditorOnSine();
		assertTrue(host.sampleEditDialog.isShowing());
		// 22050 frames, the half-second sine that sineWav writes.
		assertEquals(22050, host.sampleView.sample.getFormat().frameCount());

		// the bar's value popup shows over the editor while it is dragged
		View decor = host.sampleEditDialog.getWindow().getDecorView();
		// The editor is laid out first; before that the bar's width is 0 and the drag would touch
		// one point.
		decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		View bar = host.sampleView.startSeekBar;
		float y = bar.getHeight() / 2f, w = bar.getWidth();
		touch(bar, MotionEvent.ACTION_DOWN, 0, y);
		touch(bar, MotionEvent.ACTION_MOVE, w / 4, y);
		touch(bar, MotionEvent.ACTION_MOVE, w / 2, y);
		touch(bar, MotionEvent.ACTION_UP, w / 2, y);
		idle(100);
		assertTrue("the start moved: " + host.sampleView.start, host.sampleView.start > 0);

		host.sampleEditDialog.dismiss(); // closed
		idle(200);
		// Dismissing the editor clears the host's references to the dialog and the sample view.
		assertNull(host.sampleEditDialog);
		assertNull(host.sampleView);
	}

	@Test
	public void thePatternExportsToAWavFile() throws Exception {
		step(0).add((short) 4, (byte) 60, (byte) 100);
		menu("Export", "Export Pattern");
		// Checks voice A's box so the synth voice is rendered too.
		box(latestDialog().getWindow().getDecorView(), StepSequencer.getVoiceLabel(0)).setChecked(true);
		ok(latestDialog()); // the tracks and voices, in one file
		idle(200);
		ok(latestDialog()); // the pattern only, without the sounds
		idle(200);
		Dialog format = latestDialog(); // rate, depth, channels: 44100 Hz picked, 16 bit, stereo
		Spinner rate = format.findViewById(RCviewId.sampleRateSpinner);
		// The engine runs at 48000 Hz and that rate is offered first; choosing 44100 below brings
		// up the rate warning.
		assertEquals("the engine's rate is offered", "48000Hz", rate.getSelectedItem());
		for (int i = 0; i < rate.getCount(); i++) {
			if ("44100Hz".equals(rate.getItemAtPosition(i))) {
				rate.setSelection(i);
			}
		}
		ok(format);
		idle(200);
		Dialog warning = latestDialog(); // the engine renders at another rate: continue anyway
		// The text names the engine's rate and the chosen export rate.
		assertEquals("The sample rate is " + AudioEngine.getSampleRate() + " Hz, but the export uses 44100 Hz.",
				((TextView) warning.findViewById(RCviewId.warningText)).getText().toString());
		ok(warning);
		idle(200);
		saveAs(latestDialog(), "Bounce");

		byte[] wav = Files.readAllBytes(written(new File(SoundFolders.getFolderPath(8), "Bounce" + SoundFolders.getFileExtension(8))).toPath());
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
		AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
		assertEquals(44100f, in.getFormat().getSampleRate(), 0f);
		assertEquals(16, in.getFormat().getSampleSizeInBits());
		assertEquals(2, in.getFormat().getChannels());
		byte[] data = in.readAllBytes();
		int peak = 0;
		// Reads every 16-bit little-endian sample, both stereo channels interleaved.
		for (int i = 0; i + 1 < data.length; i += 2) {
			peak = Math.max(peak, Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8))));
		}
		assertTrue("the note is in the file: " + peak, peak > 300);
	}

	@Test
	public void thePatternExportsToAMidiFile() throws Exception {
		step(0).add((short) 4, (byte) 60, (byte) 100);
		step(8).add((short) 4, (byte) 67, (byte) 90);
		menu("Export", "MIDI Export Pattern");
		saveAs(latestDialog(), "Two Notes");

		byte[] mid = Files.readAllBytes(written(new File(SoundFolders.getFolderPath(14), "Two Notes" + SoundFolders.getFileExtension(14))).toPath());
		assertEquals("MThd", new String(mid, 0, 4, "US-ASCII"));
		// A MIDI file's header chunk is 4 bytes of tag, 4 of length and 6 of data, so the first
		// track chunk starts at byte 14.
		assertEquals("MTrk", new String(mid, 14, 4, "US-ASCII"));
		Sequence sequence = MidiSystem.getSequence(new ByteArrayInputStream(mid));
		List<Integer> notes = new ArrayList<>();
		List<Integer> velocities = new ArrayList<>();
		for (Track track : sequence.getTracks()) {
			for (int i = 0; i < track.size(); i++) {
				if (track.get(i).getMessage() instanceof ShortMessage) {
					ShortMessage m = (ShortMessage) track.get(i).getMessage();
					// A note-on with velocity 0 means note-off in MIDI, so only positive
					// velocities count as notes.
					if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0) {
						notes.add(m.getData1());
						velocities.add(m.getData2());
					}
				}
			}
		}
		// Keys and velocities must match the two steps, in step order.
		assertEquals(Arrays.asList(60, 67), notes);
		assertEquals(Arrays.asList(100, 90), velocities);
	}

	@Test
	public void aSavedPatternSetLoadsBackItsSteps() throws Exception {
		step(3).add((short) 4, (byte) 62, (byte) 100);
		menu("Save", "Save Pattern Set");
		saveAs(latestDialog(), "Set Of Steps");
		File set = new File(SoundFolders.getFolderPath(1), "Set Of Steps" + SoundFolders.getFileExtension(1));
		assertTrue(written(set).length() > 0);

		step(3).clearEntries();
		menu("Load", "Load Pattern Set");
		pick(latestDialog(), "Set Of Steps");
		// The set loads on a worker, so the test waits for the status text that names the set.
		StartApp.waitFor("the set is loaded", () -> "Set Of Steps".equals(engine.statusText));
		assertEquals(1, step(3).count);
		assertEquals(62, step(3).notes[0]);
	}

	@Test
	public void aBrokenPatternFileIsReportedAndLeavesThePatternAsItWas() throws Exception {
		// A pattern-named file holding plain text, which the loader must reject.
		Files.write(new File(SoundFolders.getFolderPath(6), "Broken" + SoundFolders.getFileExtension(6)).toPath(), "not a pattern".getBytes("US-ASCII"));
		step(3).add((short) 4, (byte) 62, (byte) 100);
		menu("Load", "Load Pattern");
		Dialog browser = latestDialog();
		pick(browser, "Broken");
		Dialog error = latestDialog();
		// A new dialog must show the error; the browser is not simply left open.
		assertNotSame(browser, error);
		assertTrue(error.isShowing());
		assertEquals("Unable to load Pattern 'Broken'!", String.valueOf(shadowOf((AlertDialog) error).getTitle()));
		// The step added before the load keeps its note, so a failed load does not clear the
		// pattern.
		assertEquals(62, step(3).notes[0]);
	}

	@Test
	public void aBrokenSampleFileIsReportedAndTheSlotStaysSilent() throws Exception {
		// A RIFF and WAVE tag with no valid chunks behind them.
		Files.write(new File(SoundFolders.getFolderPath(5), "Broken.wav").toPath(), "RIFF0000WAVEnot a sample".getBytes("US-ASCII"));
		BaseScreen page = openSampleBrowser();
		Dialog browser = latestDialog();
		tapFile(browser, "Broken.wav");
		// the load runs on a worker, which may show its progress before the error
		StartApp.waitFor("the load error shows", () -> latestDialog() instanceof AlertDialog
				&& String.valueOf(shadowOf((AlertDialog) latestDialog()).getTitle()).startsWith("Unable to load Sample"));
		// The slot's pool stays empty, so a failed load adds no sample.
		assertEquals("a failed load adds no sample to the pool", 0, engine.getCurrentVoice().slotPools[0].size);
		Dialog error = latestDialog();
		assertNotSame(browser, error);
		assertTrue(error.isShowing());
		error.dismiss();
		browser.cancel();
		idle(200);
		assertEquals(0, listen(page), 0);
	}

	@Test
	public void savingOverAnExistingPatternAsksFirst() throws Exception {
		step(3).add((short) 4, (byte) 62, (byte) 100);
		menu("Save", "Save Pattern");
		saveAs(latestDialog(), "Twice");
		File file = new File(SoundFolders.getFolderPath(6), "Twice" + SoundFolders.getFileExtension(6));
		// The first file's bytes, kept to compare against the second save.
		byte[] first = Files.readAllBytes(file.toPath());

		step(5).add((short) 4, (byte) 65, (byte) 100);
		menu("Save", "Save Pattern");
		saveAs(latestDialog(), "Twice");
		Dialog ask = latestDialog();
		assertEquals(main.getString(StringIds.overwriteTitle), String.valueOf(shadowOf((AlertDialog) ask).getTitle()));
		// Until OK, the file keeps the bytes of the first save.
		assertTrue("nothing written before the answer", Arrays.equals(first, Files.readAllBytes(file.toPath())));
		ok(ask);
		// the save runs on a worker: the file is read again until it is written over
		StartApp.waitFor("the pattern is written over the file", () -> {
			try {
				// A read error counts as not yet written, so the wait goes on.
				return !Arrays.equals(first, Files.readAllBytes(file.toPath()));
			} catch (java.io.IOException e) {
				return false;
			}
		});
	}

	@Test
	public void aPresetSavedFromTheVoiceEditorClosesTheEditorOnceWritten() throws Exception {
		main.navigablePage.page.rootView.findViewById(ViewIds.selectViewButton).performClick();
		idle(100);
		latestDialog().findViewById(ViewIds.screen10Button).performClick();
		idle(300);
		main.navigablePage.page.rootView.findViewById(ViewIds.trackLabel1).performLongClick();
		idle(300);
		Dialog editor = latestDialog();
		TabHost tabs = editor.findViewById(android.R.id.tabhost);
		// The third tab of the voice editor holds the save action.
		tabs.setCurrentTab(2);
		idle(50);
		tabs.getCurrentView().findViewById(ViewIds.actionButton).performClick();
		idle(200);
		assertTrue(editor.isShowing());
		saveAs(latestDialog(), "Kept");
		// The preset is written into the synth presets folder as a .gsy file.
		assertTrue(new File(StorageDirs.getSynthPresetsDir(), "Kept.gsy").length() > 0);
		idle(100);
		// After the write the editor is expected to close by itself.
		assertFalse("the editor closed", editor.isShowing());
	}

	@Test
	public void chosenPatternFilesAreDeletedFromTheLoadBrowser() throws Exception {
		File folder = new File(SoundFolders.getFolderPath(6));
		for (String name : new String[] { "One", "Two", "Three" }) {
			// The files hold only their names as text; the browser lists them by name, so their
			// content does not matter.
			Files.write(new File(folder, name + SoundFolders.getFileExtension(6)).toPath(), name.getBytes("US-ASCII"));
		}
		menu("Load", "Load Pattern");
		Dialog load = latestDialog();
		ListView files = load.findViewById(ViewIds.file_list);
		// the file names show beside their icons
		View decor = load.getWindow().getDecorView();
		// The dialog is laid out at 800 pixels wide so the rows have real sizes; only visible
		// labels are checked.
		decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		for (int i = 0; i < files.getChildCount(); i++) {
			TextView label = files.getChildAt(i).findViewById(ViewIds.file_browser_item_label);
			if (label.getVisibility() == View.VISIBLE) {
				assertTrue(label.getText() + " is shown", label.getWidth() > 100 && label.getHeight() > 10);
			}
		}

		load.findViewById(ViewIds.option_button).performClick();
		idle(200);
		Dialog delete = latestDialog();
		// Taps in the delete dialog mark One and Three; Two stays.
		tap((ListView) delete.findViewById(ViewIds.file_list), "One");
		tap((ListView) delete.findViewById(ViewIds.file_list), "Three");
		ok(delete);
		idle(200);
		// The second OK confirms the deletion.
		ok(latestDialog()); // deleted for good
		idle(200);
		assertFalse(new File(folder, "One" + SoundFolders.getFileExtension(6)).exists());
		assertFalse(new File(folder, "Three" + SoundFolders.getFileExtension(6)).exists());
		assertTrue(new File(folder, "Two" + SoundFolders.getFileExtension(6)).exists());
		assertFalse(load.isShowing());
		// After the deletion the load browser shows again as a new dialog, and the list is read
		// from it.
		files = latestDialog().findViewById(ViewIds.file_list); // the load browser again
		List<String> listed = new ArrayList<>();
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			listed.add(String.valueOf(files.getAdapter().getItem(i)));
		}
		assertTrue(listed.toString(), listed.contains("Two"));
		assertFalse(listed.toString(), listed.contains("One") || listed.contains("Three"));
	}

	/** Waits until the sample editor holds a sample of another length or level. */
	private static void edited(GstomperDialogs host, int frames, int peak) throws Exception {
		// Up to 80 polls of 250 ms, until the frame count or the peak differs from the values
		// passed in, since edits finish on a worker.
		for (int i = 0; i < 80 && host.sampleView.sample.getFormat().frameCount() == frames && peak(host.sampleView.sample) == peak; i++) {
			idle(250);
		}
	}

	/** The loudest sample of a 16-bit WAV file. */
	private static int peak(File wav) throws Exception {
		// Reads the file once written stops seeing it grow, and takes every 16-bit little-endian
		// sample, of all channels.
		byte[] data = AudioSystem.getAudioInputStream(written(wav)).readAllBytes();
		int peak = 0;
		for (int i = 0; i + 1 < data.length; i += 2) {
			peak = Math.max(peak, Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8))));
		}
		return peak;
	}

	@Test
	public void theOutputRecordedFromTheMenusExportTabIsWrittenToAWavWhenTheMenuButtonStopsIt() throws Exception {
		step(0).add((short) 4, (byte) 60, (byte) 100);
		menu("Export", "Real-Time Recording");
		ok(latestDialog()); // rate, depth, channels of the recording
		idle(200);
		saveAs(latestDialog(), "Live");
		ok(latestDialog()); // what the recording does, then it starts
		idle(500);
		assertTrue(engine.isRecordingOutput());
		View screen = main.navigablePage.page.rootView;
		screen.findViewById(ViewIds.playButton).performClick();
		idle(1500);
		screen.findViewById(ViewIds.stopButton).performClick();
		screen.findViewById(ViewIds.menuButton).performClick();
		idle(1000);
		assertFalse(engine.isRecordingOutput());
		File live = new File(SoundFolders.getFolderPath(8), "Live" + SoundFolders.getFileExtension(8));
		assertEquals(48000f, AudioSystem.getAudioFileFormat(written(live)).getFormat().getSampleRate(), 0f);
		assertTrue("the played note is in the recording", peak(live) > 300);
		StartApp.waitFor("the saving's progress dialog closes", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressAlertDialog && d.isShowing()));
	}

	/** The view of a dialog that shows the given text. */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Reads the whole sample as floats and scales the peak by 32767, so it can be compared with
	// 16-bit values.
	private static int peak(com.jalvilix.audio.engine.SampleBuffer2 sample) {
		int frames = sample.getFormat().frameCount();
		float[][] data = new float[sample.getFormat().channels][frames];
		sample.read(data, 0, frames);
		float peak = 0;
		for (float[] channel : data) {
			for (float x : channel) {
				peak = Math.max(peak, Math.abs(x));
			}
		}
		// Truncates toward zero, so a full-scale float of 1.0 gives 32767.
		return (int) (peak * 32767);
	}

	/** Loads a sine sample onto the track from the sample browser and opens it in the sample editor. */
	private GstomperDialogs openSampleEditorOnSine() throws Exception {
		sineWav("Sine.wav");
		BaseScreen page = openSampleBrowser();
		pick(latestDialog(), "Sine.wav");
		page.rootView.findViewById(ViewIds.sampleExtraView).performClick();
		idle(100);
		menuRow("Edit");
		idle(800);
		// The page's mainScreen is the dialog host that holds the editor dialog and its sample
		// view.
		return page.mainScreen;
	}

	/** Taps the view with the given text of a tab's page of a tabbed dialog, the first of them. */
	private static void tapOnTab(Dialog dialog, String tab, String text) throws Exception {
		TabHost tabs = dialog.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag(tab);
		// The first view in the tab's page with the text; no match makes withText return null and
		// the click throw.
		withText(tabs.getCurrentView(), text).performClick();
		idle(20);
	}

	@Test
	public void theSampleEditorsSetupAndAmountDialogsSteerTheNoiseGateAndTheTimeStretch() throws Exception {
		GstomperDialogs host = openSampleEditorOnSine();
		View editor = host.sampleEditDialog.getWindow().getDecorView();

		// the sine peaks at -8.7 dB: the gate at its -6 dB top silences it
		withText(editor, "Setup").performClick();
		idle(100);
		Dialog setup = latestDialog();
		// Twelve presses of "+" must bring the stored threshold to -6 dB, which the assertion
		// reads from the default shared preferences.
		for (int click = 0; click < 12; click++) {
			tapOnTab(setup, "Gates & Crossfades", "+");
		}
		assertEquals(-6, android.preference.PreferenceManager.getDefaultSharedPreferences(main).getInt("seNoiseGate1ThresholdDb", 0));
		setup.dismiss();
		withText(editor, "Process").performClick();
		idle(100);
		menuRow("Noise Gate 1");
		// The current frame count and peak are the baseline; the wait ends when either changes.
		edited(host, 22050, peak(host.sampleView.sample));
		// A gate set above the sine's peak silences it, leaving a peak below 100.
		assertTrue("gated: " + peak(host.sampleView.sample), peak(host.sampleView.sample) < 100);

		// ten steps of 1 % up: the sample takes 110 % of its length, at 90.9 % of its speed
		withText(editor, "Process").performClick();
		idle(100);
		menuRow("Time Compress/Expand");
		Dialog amount = latestDialog();
		View column = amount.getWindow().getDecorView();
		for (int click = 0; click < 10; click++) {
			withText(column, "+1 %").performClick();
		}
		// 110% length means the sample plays at 1 / 1.1, about 90.9% of its speed.
		assertNotNull(withText(column, "110.0 % length (90.9 % speed)"));
		ok(amount);
		edited(host, 22050, peak(host.sampleView.sample));
		// 22050 * 1.1 = 24255 frames, within 2.
		assertEquals(22050 * 1.1, host.sampleView.sample.getFormat().frameCount(), 2);
	}

	@Test
	public void theSampleEditorsPlayButtonPlaysTheSampleAndStopEndsIt() throws Exception {
		GstomperDialogs host = openSampleEditorOnSine();
		View editor = host.sampleEditDialog.getWindow().getDecorView();
		withText(editor, "Play").performClick();
		assertTrue("the sample sounds", StartApp.listen(0, 200).peak() > 0);
		withText(editor, "Stop").performClick();
		// Stop must silence it at once: the next 200 ms must have a peak of exactly 0.
		assertEquals("stopped", 0, StartApp.listen(0, 200).peak());
	}

	@Test
	public void aSampleChosenInTheSoundTabsLoadSampleBrowserGoesOntoTheTrack() throws Exception {
		sineWav("Sine.wav");
		menu("Sound", "Load Sample");
		// Loading from this browser happens on a worker, so the test waits until track 0 holds the
		// file's path.
		pick(latestDialog(), "Sine");
		String path = new File(SoundFolders.getFolderPath(5), "Sine.wav").getPath();
		StartApp.waitFor("the track holds the sample", () -> engine.getCurrentPattern().layers[0].sampleInfo != null
				&& path.equals(engine.getCurrentPattern().layers[0].sampleInfo.path));
	}

	@Test
	public void theExportTabsSampleEditorButtonOpensTheEditor() throws Exception {
		menu("Export", "Sample Editor");
		assertTrue(main.navigablePage.page.mainScreen.sampleEditDialog.isShowing());
	}

	@Test
	public void aSoundSetSavedFromTheMenuLoadsBackTheChosenParts() throws Exception {
		com.jalvilix.audio.engine2.PatchedVoice layer = engine.getCurrentPattern().layers[0];
		// The track is switched off before the save and on again before the load, so only the
		// loaded set can switch it off.
		layer.enabled = false;
		menu("Save", "Save Sound Set");
		ok(latestDialog()); // all parts
		idle(200);
		saveAs(latestDialog(), "Kit");
		assertTrue(written(new File(SoundFolders.getFolderPath(2), "Kit" + SoundFolders.getFileExtension(2))).length() > 0);

		layer.enabled = true;
		menu("Load", "Load Sound Set");
		Dialog browser = latestDialog();
		pick(browser, "Kit");
		// the options follow the progress dialog once the file is loaded
		StartApp.waitFor("the sound set's options show", () -> withText(latestDialog().getWindow().getDecorView(), main.getString(R.string.clearAll)) != null);
		Dialog options = latestDialog();
		View parts = options.getWindow().getDecorView();
		// Clear All unchecks every part; only the sample envelopes are checked again before OK.
		withText(parts, main.getString(R.string.clearAll)).performClick();
		box(parts, "Sample envelopes").setChecked(true);
		ok(options);
		idle(200);
		// The assertion expects the on/off state to come back with the set even with only that
		// part checked.
		assertFalse("the track's on/off state is back", layer.enabled);
	}

	@Test
	public void aSynthBouncedFromTheMenuGoesOntoTheChosenTrackAndTheSynthIsMuted() throws Exception {
		// the sequencer track gets a sample first, heard on the tap and kept with OK
		sineWav("Sine.wav");
		menu("Sound", "Load Sample (preview)");
		// Picking a file in the preview browser puts it on track 0; the test checks its name.
		pick(latestDialog(), "Sine.wav");
		assertEquals("Sine", engine.getCurrentPattern().layers[0].sampleInfo.name);

		step(0).add((short) 4, (byte) 60, (byte) 100);
		menu("Export", "Bounce Multi Track");
		ok(latestDialog()); // what a bounce does
		idle(200);
		box(latestDialog().getWindow().getDecorView(), StepSequencer.getVoiceLabel(0)).setChecked(true);
		ok(latestDialog()); // the synth to bounce
		idle(200);
		box(latestDialog().getWindow().getDecorView(), main.getString(R.string.bounceReplaceLabel)).setChecked(true);
		ok(latestDialog()); // replacing it
		idle(200);
		// The target list shows each track as its formatted number and the sample name; here it is
		// track 0 holding Sine.
		tap(((AlertDialog) latestDialog()).getListView(), BaseScreen.formatValueB(0) + ": Sine"); // onto the first track
		idle(200);
		ok(latestDialog()); // rate, depth, channels
		idle(200);
		saveAs(latestDialog(), "Mix");
		// The bounce file is named after the save name followed by the voice label.
		File bounced = new File(SoundFolders.getFolderPath(9), "Mix" + StepSequencer.getVoiceLabel(0) + SoundFolders.getFileExtension(9));
		assertTrue("the synth's note is in the bounce", peak(bounced) > 300);
		// Up to 40 polls of 250 ms, until the track switches to the bounced file.
		for (int i = 0; i < 40 && !bounced.getPath().equals(engine.getCurrentPattern().layers[0].sampleInfo.path); i++) {
			idle(250);
		}
		assertEquals(bounced.getPath(), engine.getCurrentPattern().layers[0].sampleInfo.path);
		// With the replace option checked, the bounced synth voice is muted.
		assertTrue("the bounced synth is muted", engine.getCurrentPattern().voices[0].muted);
	}

	@Test
	public void theSongExportsToAnAudioFile() throws Exception {
		step(0).add((short) 4, (byte) 60, (byte) 100);
		menu("Export", "Export Song");
		box(latestDialog().getWindow().getDecorView(), StepSequencer.getVoiceLabel(0)).setChecked(true);
		ok(latestDialog()); // the voice, in one file
		idle(200);
		ok(latestDialog()); // rate, depth, channels
		idle(200);
		saveAs(latestDialog(), "Song");
		File song = written(new File(SoundFolders.getFolderPath(8), "Song" + SoundFolders.getFileExtension(8)));
		// Only the audio file is written; no file with the MIDI extension appears beside it.
		assertFalse(new File(SoundFolders.getFolderPath(8), "Song" + SoundFolders.getFileExtension(14)).exists());
		assertTrue("the note is in the file", peakAndCrossings(song)[0] > 300);
	}

	@Test
	public void chosenPatternsExportToOneMidiFileEach() throws Exception {
		step(0).add((short) 4, (byte) 60, (byte) 100);
		menu("Export", "MIDI Export Multi Pattern");
		ok(latestDialog()); // each pattern to its own file
		idle(200);
		ok(latestDialog()); // all patterns that sound
		idle(200);
		String info = ((TextView) latestDialog().findViewById(ViewIds.file_name_info)).getText().toString();
		// The name info of the save browser must give the MIDI extension, not the WAV one.
		assertTrue(info, info.contains(".mid") && !info.contains(".wav"));
		saveAs(latestDialog(), "Multi");
		// Each pattern's file takes its suffix from getFileSuffix; index 0 is the pattern with the
		// note.
		File mid = written(new File(SoundFolders.getFolderPath(14), "Multi" + engine.getFileSuffix(0) + SoundFolders.getFileExtension(14)));
		Sequence sequence = MidiSystem.getSequence(mid);
		int notes = 0;
		for (Track track : sequence.getTracks()) {
			for (int i = 0; i < track.size(); i++) {
				if (track.get(i).getMessage() instanceof ShortMessage && ((ShortMessage) track.get(i).getMessage()).getCommand() == ShortMessage.NOTE_ON) {
					notes++;
				}
			}
		}
		assertEquals(1, notes);
		// A MIDI export writes no audio file under that name into folder 8.
		assertEquals(0, new File(SoundFolders.getFolderPath(8)).list((dir, name) -> name.startsWith("Multi")).length);
	}

	@Test
	public void aSineAtTheMicrophoneIsRecordedAndLoadedIntoTheSampleEditor() throws Exception {
		// the microphone hears a 1 kHz sine at 48000 Hz, handed out as a device does, in real time
		AtomicLong frames = new AtomicLong();
		// The shadow recorder reads from this source. The frame counter keeps the sine running on
		// across reads.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Fills pairs with the same value: each frame's two channels get the same sample.
				for (int i = 0; i + 1 < size; i += 2) {
					short v = (short) (12000 * Math.sin(2 * Math.PI * 1000 * frames.getAndIncrement() / 48000.0));
					data[offset + i] = v;
					data[offset + i + 1] = v;
				}
				// Sleeps for the time the frames would take at 48000 Hz, 48 frames per
				// millisecond: a read of 960 shorts is 480 frames, so 10 ms.
				SystemClock.sleep(Math.max(1, size / 2 / 48));
				return size;
			}
		});
		try {
			openSampleMenu();
			menuRow("Record");
			idle(500);
			GstomperDialogs host = main.navigablePage.page.mainScreen;
			View record = host.sampleView.panel.mainButton;
			record.performClick(); // the microphone is asked for, the recorder armed
			idle(300);
			record.performClick(); // recording
			idle(300);
			long start = frames.get();
			// Waits until 24000 frames, half a second of sound, have been read since recording
			// started, at most 100 polls of 100 ms.
			for (int i = 0; i < 100 && frames.get() - start < 24000; i++) {
				idle(100);
			}
			record.performClick(); // stop
			// The recording reaches the editor after stop, so the test waits for the sample to
			// appear.
			for (int i = 0; i < 100 && host.sampleView.sample == null; i++) {
				idle(100);
			}
			assertNotNull("the recording is in the editor", host.sampleView.sample);
			File wav = new File(SoundFolders.joinPath(host.sampleView.recordingInfo.folder, host.sampleView.recordingInfo.label) + SoundFolders.getFileExtension(8));
			AudioFormat format = AudioSystem.getAudioInputStream(wav).getFormat();
			assertEquals(48000f, format.getSampleRate(), 0f);
			int[] sine = peakAndCrossings(wav);
			assertTrue("the sine is recorded: " + sine[0], sine[0] > 10000);
			// A 1 kHz sine crosses zero twice per cycle, so 2000 crossings per second times the
			// file's duration in seconds, within 200.
			assertEquals("1 kHz", 2000.0 * AudioSystem.getAudioInputStream(wav).getFrameLength() / 48000, sine[1], 200);
		} finally {
			// The source is cleared in finally so later tests get the default recorder.
			ShadowAudioRecord.clearSource();
		}
	}

	@Test
	public void aPresetLoadInterruptedWhileWaitingForTheAudioLockLeavesTheLockToItsHolder() throws Exception {
		GstomperDialogs host = main.navigablePage.page.mainScreen;
		// The test itself takes the audio lock and keeps it held.
		assertTrue(GstomperDialogs.acquireAudioLock()); // another file job holds the lock
		Thread load = new Thread(new PresetLoadTask(host, "Kept", 0, new PresetLoadErrorHandler(host, "Kept"), true));
		load.start();
		// Waits until the load thread blocks waiting for the lock, so the interrupt reaches it
		// while it waits.
		while (load.isAlive() && load.getState() != Thread.State.WAITING) { // the load waits for the lock
			Thread.sleep(5);
		}
		load.interrupt();
		load.join(5000);
		// The test thread is interrupted on purpose, so the acquire below gives up at once.
		Thread.currentThread().interrupt();
		boolean taken = GstomperDialogs.acquireAudioLock(); // gives up at once while the lock is held
		// Clears the test thread's interrupt flag, then releases the lock the test took at the
		// start.
		Thread.interrupted();
		GstomperDialogs.releaseAudioLock();
		// If the interrupted load had released the lock the test held, the acquire would have
		// succeeded.
		assertFalse("the interrupted load released the other job's lock", taken);
	}

	@Test
	public void aPatternLoadsProgressStepsAdvanceItsBar() throws Exception {
		GstomperDialogs host = main.navigablePage.page.mainScreen;
		// The bar has a total of 4, so each advance should show one more step on it.
		host.progressBar.showProgress(4); // the bar once the load has told its total
		Dialog bar = latestDialog();
		ProgressListener steps = new LoadProgressListener3(new PatternLoadTask(host, 1, "Any", false, null, 0, null));
		steps.advance();
		steps.advance();
		// Progress updates go to the same dialog; no new one is shown.
		assertSame(bar, latestDialog());
		assertEquals(2, ((ProgressAlertDialog) bar).getProgress());
		host.progressBar.dismiss();
	}
}
