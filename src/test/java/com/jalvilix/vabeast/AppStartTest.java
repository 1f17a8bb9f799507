/*
 * Robolectric tests that start the app through StartApp and check what a user reaches: the main
 * screen with a ready audio session, the switch from PanelFactory to RatingDialog after five
 * starts, the Load and Help menus' dialogs, the quit dialog's banner and auto-save, and a push
 * message's notification. Each start goes through StartApp.launch, which keeps the main screen in
 * the static StartApp.mainScreen, and StartApp.quit tears it down. tearDown calls quit after every
 * test so the next test launches fresh. newProcess clears LicenseChecker's static cachedResult
 * before a start that must act as a new process, because statics survive from one launch to the
 * next within a test.
 */
package com.jalvilix.vabeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvilix.android.common.util.LicenseChecker;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.base.util.PromoTexts;
import com.jalvilix.gstompercommon.FbMessagingService;
import com.jalvilix.gstompercommon.FilesTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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
		// quit does nothing when no main screen is held, as after the push message test, so it can
		// run after every test.
		StartApp.quit();
	}

	/** A later start in a new process: nothing of the licence check is cached yet. */
	private static void newProcess() throws Exception {
		Field cachedResult = LicenseChecker.class.getDeclaredField("cachedResult");
		cachedResult.setAccessible(true);
		// The first null is the receiver, which Field.set allows only for a static field (an
		// instance field would throw NullPointerException here); the second null is the value that
		// replaces whatever answer an earlier start cached.
		cachedResult.set(null, null);
	}

	@Test
	public void startReachesMainScreen() throws Exception {
		newProcess();
		// 20000 ms bounds the wait for the init to start its next activity; launch gives null if
		// none was started in that time.
		Activity main = StartApp.launch(20000);
		assertNotNull("the init handed over to no main screen", main);
		assertEquals(GstomperMainLandscape.class, main.getClass());
		assertTrue(AudioSession.isReady());
	}

	@Test
	public void unlicensedAfterFreeStarts() throws Exception {
		// Five starts in a row, each as a new process, are all expected to pass the licence check
		// and build PanelFactory. Quitting in between must leave AudioSession not ready, which
		// shows that each start sets up its own session.
		for (int start = 1; start <= 5; start++) {
			newProcess();
			Activity main = StartApp.launch(20000);
			assertNotNull("start " + start + " handed over to no main screen", main);
			assertTrue("start " + start + " is free", LicenseChecker.checkLicense(main));
			assertEquals(PanelFactory.class, StartApp.host(main).getClass());
			StartApp.quit();
			assertFalse(AudioSession.isReady());
		}
		// The sixth start fails the check, yet still reaches the main screen with a ready session,
		// and the host it builds is RatingDialog instead of PanelFactory.
		newProcess();
		Activity main = StartApp.launch(20000);
		assertNotNull("the unlicensed start handed over to no main screen", main);
		assertFalse(LicenseChecker.checkLicense(main));
		assertTrue(AudioSession.isReady());
		assertEquals(RatingDialog.class, StartApp.host(main).getClass());

		// the load entries answer as the first commit's listeners lead: Load Pattern (setPatternState,
		// which RatingDialog takes) with the rating dialog, Load Pattern File (showLoadSoundChooser,
		// which it doesn't) with the load browser
		AlertDialog rating = (AlertDialog) menu(main, "Load", "Load Pattern");
		// menu returns whatever dialog was shown last, which here must be an AlertDialog whose
		// positive button carries PromoTexts.positiveLabel.
		assertEquals(PromoTexts.positiveLabel, rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		rating.dismiss();
		assertNotNull("the load browser opens", menu(main, "Load", "Load Pattern File").findViewById(R.id.file_list));
		// The browser dialog is dismissed through ShadowDialog because the one menu returned was
		// used only for the lookup.
		ShadowDialog.getLatestDialog().dismiss();

		// the quit dialog then shows an ad banner that opens the store page of a package
		pressBack(main);
		// The back press left the quit dialog as the latest dialog; its decor view is searched for
		// the banner. Clicking the banner starts an activity whose intent data must be a market
		// Uri carrying the app's own package as its id parameter.
		banner(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
		// getNextStartedActivity removes the intent it returns; if the click started nothing, it
		// gives null and getData throws NullPointerException.
		Uri store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
		assertEquals("market", store.getScheme());
		assertEquals("com.jalvilix.vabeast", store.getQueryParameter("id"));
	}

	/** The back key as a user presses it. */
	private static void pressBack(Activity main) throws Exception {
		// An Activity acts on the back key at the up event, after the down event has started
		// tracking it, so both events are sent. The idle then lets the dialog that the press opens
		// come up.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartApp.idle(100);
	}

	/** The ad banner among the views: a plain view that takes a tap. */
	private static View banner(View view) {
		// Only a view whose class is exactly View counts, so a Button or any other subclass with a
		// click listener is passed over. The search is depth first in child order and returns the
		// first match, or null if no view matches.
		if (view.getClass() == View.class && view.hasOnClickListeners()) return view;
		// The instanceof test in the loop condition makes a leaf view skip the loop and fall
		// through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = banner(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** The main menu's button, then a button of one of the menu's tabs; returns the dialog shown last. */
	private static Dialog menu(Activity main, String tab, String button) throws Exception {
		main.findViewById(R.id.menuButton).performClick();
		// The idle lets the menu dialog show, so that the latest dialog handed to
		// FilesTest.tabButton is the menu itself.
		StartApp.idle(100);
		FilesTest.tabButton(ShadowDialog.getLatestDialog(), tab, button);
		// If the chosen button opens no dialog, this may still be the menu's own dialog.
		return ShadowDialog.getLatestDialog();
	}

	/** The first step of the first synth track in the current pattern. */
	private static StepSequence firstStep() {
		// This assumes the session's panel is a ModulationPanel; any other panel type throws
		// ClassCastException here.
		return ((ModulationPanel) AudioSession.panel).getCurrentPattern().voices[0].cells[0][0];
	}

	@Test
	public void autoSaveOnExitSavesTheSessionForTheNextStartAndEndsTheApp() throws Exception {
		Activity main = StartApp.launch(20000);
		// The expected file is built from the same helpers the app's storage code exposes, so only
		// its length is checked later and not its name.
		File saved = new File(StorageDirs.getAutosaveDir(main.getPackageName()), "autosave" + SoundFolders.getFileExtension(6, true));
		// One event is added to the first step, so that the restored session can later be
		// recognised by that step having a count of exactly 1.
		firstStep().add((short) 1, (byte) 62, (byte) 100);
		pressBack(main);
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Auto-save on exit", quit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		quit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		StartApp.idle(100);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button must open a second dialog that is now showing, and not merely act on
		// the quit dialog itself.
		assertTrue("the auto-save asks for confirmation", confirm != quit && confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// waitFor idles for up to 30 s until the activity reports that it is finishing, and throws
		// AssertionError with this text otherwise.
		StartApp.waitFor("the app ends", main::isFinishing);
		StartApp.quit();
		// File.length gives 0 both for a missing file and for an empty one, so this one check
		// covers both cases.
		assertTrue("the session is saved", saved.length() > 0);

		newProcess();
		// The returned activity is not needed, because launch stores it in mainScreen and tearDown
		// quits it.
		StartApp.launch(20000);
		StartApp.waitFor("the next start restores the session", () -> firstStep().count == 1);
	}

	@Test
	public void aPushMessageIsShownWithTheAppsNotificationIcon() throws Exception {
		// The intent imitates a message delivery: the gcm.notification title and body extras are
		// the fields the messaging service turns into a notification.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.title", "New sounds")
				.putExtra("gcm.notification.body", "A free preset pack is out");
		// startCommand(0, 1) passes no flags and start id 1; the service handles the intent before
		// the notification is read back.
		Robolectric.buildService(FbMessagingService.class, message).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) is the first notification posted; if none was posted, it throws
		// IndexOutOfBoundsException.
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("New sounds", shown.extras.getString(Notification.EXTRA_TITLE));
		// Icon.getResId works only for an icon built from a resource and throws
		// IllegalStateException for any other kind, so this line also checks that the icon is a
		// resource.
		assertEquals(R.drawable.notification_icon, shown.getSmallIcon().getResId());
	}

	@Test
	public void theHelpMenusDialogsSayWhatTheyAreFor() throws Exception {
		Activity main = StartApp.launch(20000);
		Dialog documentation = menu(main, "Help", "Documentation");
		TextView tutorial = documentation.findViewById(R.id.tutorialText);
		// The text is polled for up to 30 s instead of being read once, because the test lets it
		// arrive after the dialog opens.
		StartApp.waitFor("the documentation shows its text", () -> tutorial.getText().toString().startsWith("Getting started"));
		documentation.dismiss();
		Dialog privacy = menu(main, "Help", "Privacy Policy");
		TextView policy = privacy.findViewById(R.id.licenseText);
		StartApp.waitFor("the privacy policy shows its text", () -> policy.getText().toString().startsWith("Privacy"));
		privacy.dismiss();
		Dialog about = menu(main, "Help", "About");
		// Each of About's three rows must be non-empty; a row missing from the layout would throw
		// NullPointerException instead of failing the assertion.
		for (int row : new int[] {R.id.tagLineText, R.id.linksText, R.id.ossText}) {
			assertTrue("About's rows have their words", ((TextView) about.findViewById(row)).getText().length() > 0);
		}
	}
}
