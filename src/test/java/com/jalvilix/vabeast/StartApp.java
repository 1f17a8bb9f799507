/*
 * A harness that drives the app under Robolectric, used both as its own test, start, which logs
 * the result and writes screenshots, and as helpers for other tests such as AppStartTest. launch
 * runs the launcher activity, waits for the activity it starts and builds that activity as the
 * static mainScreen, and quit tears it down again, so only one main screen is held at a time. All
 * waiting goes through idle, which runs the paused main looper and also sleeps real time so the
 * app's own threads keep working. listen hooks a Sound into ShadowAudioTrack to capture what the
 * audio thread writes. Tests that use it must list the same shadows in their @Config.
 */
package com.jalvilix.vabeast;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.jalvilix.android.common.util.LicenseChecker;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.gstompercommon.GstomperBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric as Android would: the launcher activity GstomperInit runs its
 * init (audio thread, sequencer, demo content) and hands over to the main screen. Prints what it
 * reached and writes a screenshot of the main screen to target/main-screen.png, and of each screen that the
 * select view opens to target/screenN.png.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {StartApp.DeviceAudioTrack.class, StartApp.DeviceTabHost.class,
		StartApp.DeviceTabSpec.class})
public class StartApp {

	/** Robolectric's AudioTrack reports no native output rate; the device here gives 48000 Hz. */
	@Implements(AudioTrack.class)
	public static class DeviceAudioTrack extends ShadowAudioTrack {

		@Implementation
		protected static int native_get_output_sample_rate(int streamType) {
			// streamType is ignored, so every stream reports the same rate.
			return 48000;
		}
	}

	/**
	 * A device's AudioTrack takes a write in the time the buffer plays, so the audio thread renders
	 * in real time; Robolectric's returns at once and lets the thread run flat out.
	 */
	@Implements(AudioTrack.class)
	public static class PacedAudioTrack extends DeviceAudioTrack {

		@Implementation
		protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
			try {
				// The sleep is the play time of the block at 4 bytes per frame and 48000 frames a
				// second: 3840 bytes gives 3840000 / 192000 = 20 ms. The format argument is not
				// read, and integer division makes any write under 192 bytes sleep 0 ms.
				Thread.sleep(sizeInBytes * 1000L / (4 * 48000));
			} catch (InterruptedException e) {
				// The interrupt flag is set again so the audio thread can still see it; the write
				// then goes ahead anyway.
				Thread.currentThread().interrupt();
			}
			return super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
		}
	}

	/**
	 * Android's own TabHost and tabs: Robolectric's stand-in looks for the tabs only in an
	 * activity's content, so a TabHost in a dialog finds none.
	 */
	@Implements(TabHost.class)
	public static class DeviceTabHost extends ShadowViewGroup {
	}

	// With this empty shadow in place of Robolectric's own, TabSpec runs its real code, in the
	// same way as DeviceTabHost.
	@Implements(TabHost.TabSpec.class)
	public static class DeviceTabSpec {
	}

	/** The main screen that the last launch reached. */
	static ActivityController<? extends Activity> mainScreen;

	/** Launches GstomperInit and returns the activity it hands over to, or null. */
	public static Activity launch(long timeoutMs) throws Exception {
		// The app's Log output is sent to standard output so that it appears among the [start]
		// lines.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The permissions are granted up front so the app's runtime checks pass without a prompt.
		app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
		// A device has its external storage mounted; Robolectric's starts out removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A usual device gives an app a large heap of 512 MB; Robolectric's reports 16 MB, a low-end one.
		ShadowSystemProperties.override("dalvik.vm.heapsize", "512m");
		// setup takes GstomperInit through create, start and resume. Its controller is not kept,
		// so quit never destroys it.
		Robolectric.buildActivity(GstomperInit.class, new Intent(Intent.ACTION_MAIN)).setup();
		log("GstomperInit created");
		// The first activity the init started is taken; null means it started none within
		// timeoutMs.
		Intent next = waitForStartedActivity(app, timeoutMs);
		if (next == null) {
			return null;
		}
		log("init handed over to " + next.getComponent().getClassName());
		// The class is loaded through the test's class loader, which is Robolectric's sandbox
		// loader. asSubclass throws ClassCastException if the named class is not an Activity.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName(), true,
				StartApp.class.getClassLoader()).asSubclass(Activity.class);
		// The main screen is built from the init's own intent, so any extras the init put there
		// reach it.
		mainScreen = Robolectric.buildActivity(main, next).setup();
		// The idle gives the main screen half a second to finish its first layout and posted work
		// before it is returned.
		idle(500);
		return mainScreen.get();
	}

	/**
	 * Quits the main screen as a user does: closes the dialog that is open, then finishes as the
	 * quit dialog does, which releases the session and ends the app.
	 */
	public static void quit() throws InterruptedException {
		if (mainScreen != null) {
			// The latest dialog may belong to any earlier screen, so it is checked for isShowing
			// before it is dismissed.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				idle(100);
			}
			// finish is called before the lifecycle is stepped down, so the activity already
			// reports isFinishing when it pauses, stops and is destroyed.
			mainScreen.get().finish();
			mainScreen.pause().stop().destroy();
			// Clearing the field makes a second quit, or the next test's tearDown, do nothing.
			mainScreen = null;
		}
	}

	/** The host that the main screen's page built (the full one when licensed). */
	static Object host(Activity main) throws Exception {
		// getDeclaredMethod finds currentDialogs only when GstomperBaseActivity itself declares
		// it, but invoke dispatches virtually, so an override in main's class is what runs. main
		// must be a GstomperBaseActivity, or invoke throws IllegalArgumentException.
		Method currentDialogs = GstomperBaseActivity.class.getDeclaredMethod("currentDialogs");
		currentDialogs.setAccessible(true);
		return currentDialogs.invoke(main);
	}

	static Intent waitForStartedActivity(ShadowApplication app, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		Intent next;
		// Each poll idles 50 ms of both looper time and real time, so a 20000 ms timeout allows
		// about 400 polls. getNextStartedActivity consumes the intent it returns.
		while ((next = app.getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			idle(50);
		}
		return next;
	}

	/**
	 * What the audio thread writes to its AudioTrack over a fixed length of sound, however long the
	 * machine takes to render it. The first two blocks written after the call are passed over (one
	 * of them may have been rendered before a change made just before the call reached the parts),
	 * then {@code skipMs} of sound; the next {@code ms} of sound are kept.
	 */
	public static final class Sound implements ShadowAudioTrack.OnAudioDataWrittenListener {
		/** The kept samples, channel by channel (0 left, 1 right). */
		public short[][] channels;
		private final long skipMs, ms;
		/**
		 * The counter is decremented on every write that arrives before the listener is done, so
		 * it keeps going below zero after the first two.
		 */
		private int blocksToPass = 2;
		private long framesToPass;
		private int kept;
		private final CountDownLatch done = new CountDownLatch(1);
		/** Run on the audio thread after each block of which samples were kept, or null. */
		private final Runnable eachBlock;

		private Sound(long skipMs, long ms, Runnable eachBlock) {
			this.skipMs = skipMs;
			this.ms = ms;
			this.eachBlock = eachBlock;
		}

		@Override
		public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
			// The post-decrement passes the first two blocks, which see 2 and then 1, and keeps
			// the third, which sees 0.
			if (done.getCount() == 0 || blocksToPass-- > 0) return;
			int n = format.getChannelCount();
			if (channels == null) {
				// Sizes are fixed from the first kept block's format. At 48000 Hz with skipMs 100
				// and ms 500, 4800 frames are passed over and each channel holds 24000 samples.
				// The products are computed as long before the cast.
				framesToPass = skipMs * format.getSampleRate() / 1000;
				channels = new short[n][(int) (ms * format.getSampleRate() / 1000)];
			}
			// The data holds interleaved 16-bit little-endian frames of 2*n bytes each. A trailing
			// partial frame is ignored, and the frames still to skip carry over into the next
			// block.
			for (int i = 0; i + 2 * n <= data.length && kept < channels[0].length; i += 2 * n) {
				if (framesToPass > 0) {
					framesToPass--;
					continue;
				}
				for (int c = 0; c < n; c++) {
					// The low byte is masked to unsigned and the high byte is sign-extended by the
					// shift: 0x34, 0x12 gives 0x1234; 0xFF, 0xFF gives -1; 0x00, 0x80 gives
					// -32768.
					channels[c][kept] = (short) ((data[i + 2 * c] & 0xFF) | (data[i + 2 * c + 1] << 8));
				}
				kept++;
			}
			// eachBlock runs on the writing thread for every block that kept samples, including
			// the one that fills the arrays.
			if (eachBlock != null && kept > 0) eachBlock.run();
			// After the count reaches zero, later writes return at the first check, so channels no
			// longer change.
			if (kept == channels[0].length) done.countDown();
		}

		/** The highest absolute sample of a channel. */
		public int peak(int channel) {
			int peak = 0;
			// x is promoted to int before Math.abs, so a sample of -32768 yields 32768, and the
			// peak can exceed Short.MAX_VALUE.
			for (short x : channels[channel]) peak = Math.max(peak, Math.abs(x));
			return peak;
		}

		/** The highest absolute sample of all channels. */
		public int peak() {
			int peak = 0;
			for (int c = 0; c < channels.length; c++) peak = Math.max(peak, peak(c));
			return peak;
		}

		/** The sum of the squared samples of all channels. */
		public double energy() {
			double energy = 0;
			for (short[] channel : channels) {
				// Each square fits in an int, but the sum over tens of thousands of samples would
				// not, so it is accumulated as a double.
				for (short x : channel) energy += (double) x * x;
			}
			return energy;
		}

		/** The root mean square of all samples. */
		public double rms() {
			// The energy is divided by the number of samples across all channels: if every sample
			// is 1000 or -1000, this gives 1000.
			return Math.sqrt(energy() / (channels.length * channels[0].length));
		}
	}

	/** Listens to the output as {@link Sound} tells, waiting (idling the main looper) as long as the audio thread takes. */
	public static Sound listen(long skipMs, long ms) throws InterruptedException {
		return listen(skipMs, ms, null);
	}

	/** As {@link #listen(long, long)}, running {@code eachBlock} on the audio thread after each block that it keeps. */
	public static Sound listen(long skipMs, long ms, Runnable eachBlock) throws InterruptedException {
		Sound sound = new Sound(skipMs, ms, eachBlock);
		// The listener is registered statically on ShadowAudioTrack, which is why the finally
		// block removes it even after a timeout.
		ShadowAudioTrack.addAudioDataListener(sound);
		try {
			// generous: a loaded machine renders far slower than real time
			long end = System.currentTimeMillis() + 60000 + 20 * (skipMs + ms);
			while (sound.done.getCount() > 0) {
				if (System.currentTimeMillis() > end) throw new AssertionError("the audio thread rendered no " + ms + " ms of sound in time");
				// Idling rather than only sleeping keeps the main looper running while the audio
				// thread fills the Sound.
				idle(10);
			}
		} finally {
			ShadowAudioTrack.removeAudioDataListener(sound);
		}
		return sound;
	}

	/** Idles the main looper until the condition holds: as long as the machine takes, 30 s at most. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The condition is tested before the first idle, so one that already holds returns at
		// once; between tries the wait idles 20 ms.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); idle(20)) {
			if (System.currentTimeMillis() > end) throw new AssertionError(what);
		}
	}

	public static void idle(long ms) throws InterruptedException {
		// idleFor advances the paused main looper's clock by ms and runs the tasks that come due.
		// The sleep then gives the same stretch of real time to other threads, which the fake
		// clock does not move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(ms);
	}

	static void log(String s) {
		System.out.println("[start] " + s);
	}

	@Test
	public void start() throws Exception {
		Activity main = launch(20000);
		// If the init hands over to nothing, this test only logs it and passes.
		if (main == null) {
			log("the init did not hand over to a main screen");
			return;
		}
		log("main screen: " + main.getClass().getSimpleName() + ", audio session ready: " + AudioSession.isReady());
		log("audio thread: " + AudioSession.audioConfig.getClass().getSimpleName() + " at " + AudioSession.audioConfig.getInputRate()
				+ " Hz, demo patterns: " + String.join(", ", new File(StorageDirs.getSynthPatternsDir(), "demo").list()));
		log("licensed: " + LicenseChecker.checkLicense(main) + ", host: " + host(main).getClass().getSimpleName());
		View root = main.getWindow().getDecorView();
		File out = new File("target/main-screen.png");
		render(root, out);
		log("screenshot written to " + out.getPath());
		// Each screen that the select view opens, as a user reaches it, to target/screen-N.png.
		int[] screens = { R.id.screen3Button, R.id.screen4Button, R.id.screen5Button, R.id.screen6Button, R.id.screen10Button,
				R.id.screen12Button, R.id.screen11Button };
		for (int button : screens) {
			// The select view is opened anew for each screen, and the idle lets its dialog show
			// before a button is looked up in it.
			root.findViewById(R.id.selectViewButton).performClick();
			idle(100);
			View screen = ShadowDialog.getLatestDialog().findViewById(button);
			// A screen whose button is missing, or has no click listener, is skipped after closing
			// the dialog.
			if (screen == null || !screen.hasOnClickListeners()) {
				ShadowDialog.getLatestDialog().dismiss();
				continue;
			}
			// The file name is the resource entry name without "Button": screen3Button gives
			// target/screen3.png.
			String name = main.getResources().getResourceEntryName(button).replace("Button", "");
			screen.performClick();
			idle(300);
			render(root, new File("target/" + name + ".png"));
			log(((android.widget.TextView) screen).getText() + " written to target/" + name + ".png");
		}
	}

	static void render(View root, File out) throws Exception {
		// 1280 by 800 px matches the configured w1280dp-h800dp at mdpi, where one dp is one pixel,
		// so the layout is the one the screen would get.
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 800);
		Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value of 100 has no effect on the result.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
