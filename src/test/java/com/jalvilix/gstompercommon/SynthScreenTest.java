package com.jalvilix.gstompercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.jalvilix.android.common.view.ReleaseAware;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.vabeast.LfoPanel;
import com.jalvilix.vabeast.MixerPanel;
import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The synthesizer page and the pattern settings page as a user works them: reached through the
 * select-view dialog, controls touched on the screen, the editor and preset dialogs opened from
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi",
		shadows = {SynthScreenTest.PacedAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class SynthScreenTest {

	/**
	 * A device's AudioTrack blocks a write until the buffer has room, so the audio thread renders in
	 * real time; Robolectric's returns at once and lets the thread run flat out.
	 */
	@Implements(AudioTrack.class)
	public static class PacedAudioTrack extends StartApp.DeviceAudioTrack {

		@Implementation
		protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
			try {
				Thread.sleep(sizeInBytes * 1000L / (4 * 48000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
		}
	}

	private GstomperBaseActivity main;
	private ModulationPanel engine;

	/** Peak and the mean step between neighbouring frames of one channel, over the last window. */
	private volatile long peak;
	private volatile double steps;
	private volatile double level;
	private volatile long written;
	private volatile java.io.ByteArrayOutputStream capture;
	private volatile int channels;
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
		int stride = 2 * format.getChannelCount();
		long max = 0;
		double step = 0, sum = 0;
		short last = 0;
		for (int i = 0; i + 1 < data.length; i += stride) {
			short s = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
			max = Math.max(max, Math.abs(s));
			step += Math.abs(s - last);
			sum += Math.abs(s);
			last = s;
		}
		peak = Math.max(peak, max);
		written += data.length;
		if (capture != null) capture.write(data, 0, data.length);
		channels = format.getChannelCount();
		steps += step;
		level += sum;
	};

	private static Object startApp(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = StartApp.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(null, args);
	}

	private static void idle(long ms) throws Exception {
		startApp("idle", new Class<?>[] {long.class}, ms);
	}

	@Before
	public void setUp() throws Exception {
		main = (GstomperBaseActivity) startApp("launch", new Class<?>[] {long.class}, 20000L);
		assertNotNull("the app reached no main screen", main);
		engine = main.panel;
	}

	@After
	public void tearDown() throws Exception {
		ShadowAudioTrack.removeAudioDataListener(listener);
		startApp("quit", new Class<?>[0]);
	}

	/** Opens a screen as the user does: the select-view button of the page shown, then the screen's button. */
	private BaseScreen open(int screenButton) throws Exception {
		main.navigablePage.page.rootView.findViewById(ViewIds.selectViewButton).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(screenButton).performClick();
		idle(300);
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 800);
		return main.navigablePage.page;
	}

	/** Scrolls the page so the view is on screen, as a user does before touching it. */
	private static void scrollTo(View v) {
		int top = 0;
		View c = v;
		while (!(c.getParent() instanceof ScrollView)) {
			top += c.getTop();
			c = (View) c.getParent();
		}
		((ScrollView) c.getParent()).scrollTo(0, Math.max(0, top - 100));
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags a vertical bar with one finger from one height to another (fractions from the bottom). */
	private static void drag(View bar, float from, float to) {
		scrollTo(bar);
		float x = bar.getWidth() / 2f, h = bar.getHeight();
		touch(bar, MotionEvent.ACTION_DOWN, x, h * (1 - from));
		touch(bar, MotionEvent.ACTION_MOVE, x, h * (1 - to));
		touch(bar, MotionEvent.ACTION_UP, x, h * (1 - to));
	}

	/** Sound written over the next while: peak, and the mean step relative to the mean level (brightness). */
	private double[] listen(long ms) throws Exception {
		peak = 0;
		steps = 0;
		level = 0;
		idle(ms);
		return new double[] {peak, level == 0 ? 0 : steps / level};
	}

	static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	private NoteGridPart voice() {
		return engine.getCurrentVoice();
	}

	@Test
	public void aSliderOnTheSynthPageSetsTheVoiceParameterAndTheSoundFollows() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		assertEquals(MixerPanel.class, page.getClass());
		ShadowAudioTrack.addAudioDataListener(listener);

		View filterOn = page.rootView.findViewById(ViewIds.range2ToggleOne);
		System.out.println("[synth] filter flag " + voice().part.getStaticParameter(44) + " type " + voice().part.getStaticParameter(35) + " osc1 wave " + voice().part.getStaticParameter(26) + " checked " + ((android.widget.CompoundButton) filterOn).isChecked());
		page.rootView.findViewById(ViewIds.range2ButtonOne).performClick();
		System.out.println("[synth] filter flag " + voice().part.getStaticParameter(44) + " type " + voice().part.getStaticParameter(35));
		View key = page.rootView.findViewById(ViewIds.pianoKey0);
		// a piano key is a hold target of the page: touching it clicks it, lifting releases it
		key.performClick();
		System.out.println("[synth] key pressed=" + key.isPressed() + " shown=" + key.isShown() + " size " + key.getWidth() + "x" + key.getHeight() + " audioReady=" + com.jalvilix.audio.session.AudioSession.isReady());
		capture = new java.io.ByteArrayOutputStream();
		double[] open = listen(600);
		java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/synthscreen-open.raw"), capture.toByteArray());
		capture = new java.io.ByteArrayOutputStream();
		System.out.println("[synth] written " + written);
		System.out.println("[synth] open: peak " + open[0] + " brightness " + open[1] + " cutoff " + voice().part.getParameter(32));

		View cutoff = page.rootView.findViewById(ViewIds.modSliderB);
		drag(cutoff, 0.5f, 0f);
		double[] closed = listen(600);
		java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/synthscreen-closed.raw"), capture.toByteArray());
		capture = null;
		System.out.println("[synth] channels " + channels);
		System.out.println("[synth] closed: peak " + closed[0] + " brightness " + closed[1] + " cutoff " + voice().part.getParameter(32));
		System.out.println("[synth] sample active " + ((com.jalvilix.audio.engine.SamplePlayer) get(voice().part, "sampleSource")).isActive());
		java.util.Iterator<?> used = ((com.jalvilix.audio.pool.ObjectPool) get(voice().part, "voicePool")).inUseIterator();
		while (used.hasNext()) {
			Object se = get(used.next(), "generator");
			Object f = ((Object[]) get(se, "voicesA"))[0];
			System.out.println("[synth] in use " + se + " coefA0=" + get(f, "coefA0") + " targetFreq=" + get(f, "targetFreq"));
		}
		Object[] synths = (Object[]) get(voice().part, "voices");
		for (Object se : synths) {
			Object f = ((Object[]) get(se, "voicesA"))[0];
			System.out.println("[synth] engine " + se + " active=" + get(se, "activeVoices") + " mode=" + get(se, "mode") + " prevIn1=" + get(f, "prevIn1") + " envAmount=" + get(get(f, "modulator"), "amount") + " lastFreq=" + get(f, "lastFreq") + " targetFreq=" + get(f, "targetFreq") + " gainB=" + get(f, "gainB") + " coefA0=" + get(f, "coefA0") + " primaryActive=" + get(se, "primaryActive") + " freqIndex=" + get(f, "freqIndex") + " type=" + get(f, "filterType") + " baseFreq=" + get(f, "baseFreq"));
		}
		drag(page.rootView.findViewById(ViewIds.rateSliderB), 1f, 0.2f);
		double[] quiet = listen(600);
		System.out.println("[synth] quiet: peak " + quiet[0] + " brightness " + quiet[1] + " vol " + voice().part.getParameter(0));
		((ReleaseAware) key).dispatchRelease();
		assertEquals(0, voice().part.getParameter(32));
	}

	static void dump(View v, String indent) {
		String name;
		try { name = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { name = "-"; }
		String text = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
		System.out.println("[dump] " + indent + v.getClass().getSimpleName() + " " + name + text + " vis=" + v.getVisibility());
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
		}
	}

	@Test
	public void probeDialogs() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		page.rootView.findViewById(ViewIds.keyboardAuxButton2).performClick();
		idle(200);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("[probe] after aux2: " + d + " showing " + (d != null && d.isShowing()));
		if (d != null) dump(d.getWindow().getDecorView(), "");
		if (d instanceof android.app.AlertDialog) {
			((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			idle(200);
		}
		Dialog d2 = ShadowDialog.getLatestDialog();
		System.out.println("[probe] after ok: " + d2 + " showing " + (d2 != null && d2.isShowing()));
		if (d2 != null && d2 != d) {
			android.widget.TabHost th = d2.findViewById(android.R.id.tabhost);
			System.out.println("[probe] tabhost " + th + " tabs " + (th == null ? -1 : th.getTabWidget().getTabCount()));
			for (int i = 0; th != null && i < th.getTabWidget().getTabCount(); i++) {
				th.setCurrentTab(i);
				idle(50);
				System.out.println("[probe] tab " + i + " tag " + th.getCurrentTabTag());
				dump(th.getCurrentView(), "  ");
			}
			d2.dismiss();
			idle(100);
		}
		View label = page.rootView.findViewById(ViewIds.trackLabel1);
		System.out.println("[probe] label " + label + " longclickable " + label.isLongClickable());
		label.performLongClick();
		idle(300);
		Dialog d3 = ShadowDialog.getLatestDialog();
		System.out.println("[probe] after long press: " + d3 + " showing " + (d3 != null && d3.isShowing()));
		if (d3 != null && d3 != d2) {
			android.widget.TabHost th = d3.findViewById(android.R.id.tabhost);
			System.out.println("[probe] tabhost " + th + " tabs " + (th == null ? -1 : th.getTabWidget().getTabCount()));
			for (int i = 0; th != null && i < th.getTabWidget().getTabCount(); i++) {
				th.setCurrentTab(i);
				idle(50);
				System.out.println("[probe] tab " + i + " tag " + th.getCurrentTabTag());
				dump(th.getCurrentView(), "  ");
			}
		}
	}

	@Test
	public void probePresets() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		page.rootView.findViewById(ViewIds.trackLabel1).performLongClick();
		idle(300);
		Dialog editor = ShadowDialog.getLatestDialog();
		android.widget.TabHost th = editor.findViewById(android.R.id.tabhost);
		th.setCurrentTab(1);
		idle(50);
		th.getCurrentView().findViewById(ViewIds.programButton).performClick();
		idle(300);
		Dialog browser = ShadowDialog.getLatestDialog();
		System.out.println("[probe] browser " + browser + " showing " + browser.isShowing());
		dump(browser.getWindow().getDecorView(), "");
		android.widget.ListView list = browser.findViewById(ViewIds.file_list);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) System.out.println("[probe] item " + i + " " + list.getAdapter().getItem(i));
		android.widget.Spinner sp = browser.findViewById(ViewIds.recent_folders_spinner);
		for (int i = 0; sp != null && sp.getAdapter() != null && i < sp.getAdapter().getCount(); i++) System.out.println("[probe] folder " + i + " " + sp.getAdapter().getItem(i));
	}
}
