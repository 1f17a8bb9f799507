package com.jalvilix.vabeast;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalvilix.audio.session.AudioSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would: the launcher activity GstomperInit runs its
 * init (audio thread, sequencer, demo content) and hands over to the main screen. Prints what it
 * reached and writes a screenshot of the main screen to target/main-screen.png.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

	/** Launches GstomperInit and returns the activity it hands over to, or null. */
	static Activity launch(long timeoutMs) throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
		Robolectric.buildActivity(GstomperInit.class, new Intent(Intent.ACTION_MAIN)).setup();
		log("GstomperInit created");
		Intent next = waitForStartedActivity(app, timeoutMs);
		if (next == null) {
			return null;
		}
		log("init handed over to " + next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName(), true,
				StartApp.class.getClassLoader()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, next).setup().get();
		idle(500);
		return activity;
	}

	static Intent waitForStartedActivity(ShadowApplication app, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		Intent next;
		while ((next = app.getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			idle(50);
		}
		return next;
	}

	static void idle(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(ms);
	}

	static void log(String s) {
		System.out.println("[start] " + s);
	}

	@Test
	public void start() throws Exception {
		Activity main = launch(20000);
		if (main == null) {
			log("the init did not hand over to a main screen");
			for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				System.out.println("THREAD " + e.getKey().getName());
				for (StackTraceElement el : e.getValue()) System.out.println("    " + el);
			}
			return;
		}
		log("main screen: " + main.getClass().getSimpleName() + ", audio session ready: " + AudioSession.isReady());
		View root = main.getWindow().getDecorView();
		int w = 1280, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/main-screen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		log("screenshot written to " + out.getPath());
	}
}
