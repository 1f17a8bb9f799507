/*
 * Robolectric tests of AblLinkManager's static session. They switch it with setEnabled and check
 * that the choice is saved in the default shared preferences under "ablLinkEnabled". They also
 * check that its step position advances from a frame count at a set tempo. Each test calls init
 * and setUserEnabled(true) first.
 */
package com.jalvilix.abllink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AblLinkManagerTest {

	@After
	public void tearDown() {
		// AblLinkManager is used only through static calls, so without shutdown one test's enabled
		// session would carry into the next.
		AblLinkManager.shutdown();
	}

	@Test
	public void linkSettingSwitchesTheSessionOnAndOffAndIsSaved() {
		Context context = RuntimeEnvironment.getApplication();
		// init receives the starting tempo and the application context. The test needs it to
		// return true and the manager to report ready.
		assertTrue(AblLinkManager.init(120f, context));
		assertTrue(AblLinkManager.isReady());
		AblLinkManager.setUserEnabled(true);
		assertFalse("the preference is off on a fresh install", AblLinkManager.isEngineEnabled());

		assertTrue(AblLinkManager.setEnabled(true));
		assertTrue(AblLinkManager.isEngineEnabled());
		// Reading with default false means the check passes only if true was actually written.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ablLinkEnabled", false));

		// In both calls the return value matches the state just asked for.
		assertFalse(AblLinkManager.setEnabled(false));
		assertFalse(AblLinkManager.isEngineEnabled());
		// Reading with default true means only a written false passes.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ablLinkEnabled", true));
	}

	@Test
	public void sessionFollowsTempoAndTicksAlone() {
		Context context = RuntimeEnvironment.getApplication();
		AblLinkManager.init(120f, context);
		AblLinkManager.setUserEnabled(true);
		AblLinkManager.setEnabled(true);
		AblLinkManager.setTempo(90.0);
		assertEquals(90f, AblLinkManager.getTempo(), 0.001f);
		double step = AblLinkManager.getStep();
		// 44100 frames make one second at 44.1 kHz, the span the expected step gain below assumes.
		AblLinkManager.tick(44100);
		// one second at 90 bpm is 1.5 beats, 4 steps a beat
		assertEquals(step + 6.0, AblLinkManager.getStep(), 1e-6);
		assertEquals(0, AblLinkManager.getNumPeers());
	}
}
