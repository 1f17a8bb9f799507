package com.jalvilix.vabeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalvilix.android.common.util.LicenseChecker;
import com.jalvilix.audio.session.AudioSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The start as StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi",
		shadows = {StartApp.DeviceAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class AppStartTest {

	@After
	public void tearDown() throws Exception {
		StartApp.quit();
	}

	/** A later start in a new process: nothing of the licence check is cached yet. */
	private static void newProcess() throws Exception {
		Field cachedResult = LicenseChecker.class.getDeclaredField("cachedResult");
		cachedResult.setAccessible(true);
		cachedResult.set(null, null);
	}

	@Test
	public void startReachesMainScreen() throws Exception {
		newProcess();
		Activity main = StartApp.launch(20000);
		assertNotNull("the init handed over to no main screen", main);
		assertEquals(GstomperMainLandscape.class, main.getClass());
		assertTrue(AudioSession.isReady());
	}

	@Test
	public void unlicensedAfterFreeStarts() throws Exception {
		for (int start = 1; start <= 5; start++) {
			newProcess();
			Activity main = StartApp.launch(20000);
			assertNotNull("start " + start + " handed over to no main screen", main);
			assertTrue("start " + start + " is free", LicenseChecker.checkLicense(main));
			assertEquals(PanelFactory.class, StartApp.host(main).getClass());
			StartApp.quit();
			assertFalse(AudioSession.isReady());
		}
		newProcess();
		Activity main = StartApp.launch(20000);
		assertNotNull("the unlicensed start handed over to no main screen", main);
		assertFalse(LicenseChecker.checkLicense(main));
		assertTrue(AudioSession.isReady());
		assertEquals(RatingDialog.class, StartApp.host(main).getClass());
	}
}
