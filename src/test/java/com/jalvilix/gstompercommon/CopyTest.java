/*
 * Runs the full app launched by StartApp and drives its copy features through the real dialogs.
 * Steps include clicks and long clicks on views found by ViewIds, tab changes in TabHosts, and the
 * positive button of the newest AlertDialog. After each action the helpers idle the app for some
 * milliseconds, so posted work runs and new dialogs show before the next step looks for them.
 * Results are read from the current pattern through the main activity's panel, and the app is quit
 * after each test.
 */
package com.jalvilix.gstompercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The copy job as a user does it: a synth track copied from the copy tab of its voice editor and
 * pasted over another track from that track's editor; the pattern slot the main menu opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi",
		shadows = {StartApp.PacedAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class CopyTest {

	private GstomperBaseActivity main;
	// The panel of the launched main screen; step reads the current pattern through it.
	private ModulationPanel engine;

	private static void idle(long ms) throws Exception {
		StartApp.idle(ms);
	}

	@Before
	public void setUp() throws Exception {
		main = (GstomperBaseActivity) StartApp.launch(20000L);
		assertNotNull("the app reached no main screen", main);
		engine = main.panel;
	}

	@After
	public void tearDown() throws Exception {
		StartApp.quit();
	}

	/** A step of a synth track of the current pattern. */
	private StepSequence step(int track, int column) {
		return engine.getCurrentPattern().voices[track].cells[0][column];
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void ok(Dialog dialog) throws Exception {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the dialog time to close and any dialog it opens time to show.
		idle(200);
	}

	/** Opens the voice editor of a track by a long press on its label and taps a button of a tab. */
	private Dialog editorButton(int trackLabel, int tab, int button) throws Exception {
		// The long press opens the track's voice editor, which becomes the newest dialog.
		main.navigablePage.page.rootView.findViewById(trackLabel).performLongClick();
		idle(300);
		Dialog editor = latestDialog();
		TabHost tabs = editor.findViewById(android.R.id.tabhost);
		// The tab is chosen by index, and the button is then looked up only within that tab's
		// content.
		tabs.setCurrentTab(tab);
		idle(50);
		tabs.getCurrentView().findViewById(button).performClick();
		idle(200);
		return editor;
	}

	@Test
	public void aTrackCopiedInItsEditorIsPastedOverAnotherAndEachEditorCloses() throws Exception {
		// the synth page, through the select-view dialog
		main.navigablePage.page.rootView.findViewById(ViewIds.selectViewButton).performClick();
		idle(100);
		// This button leads to the synth page, where the track labels used below are found.
		latestDialog().findViewById(ViewIds.screen10Button).performClick();
		idle(300);
		// A note on column 3 of synth track 0: length 4, key 62.
		step(0, 3).add((short) 4, (byte) 62, (byte) 100);

		// track 1's copy tab: copy track, all options
		Dialog editor = editorButton(ViewIds.trackLabel1, 3, ViewIds.optionOffButton);
		// The first OK accepts the copy options, and the editor must be closed by then.
		ok(latestDialog());
		assertFalse("the editor closes after the copy", editor.isShowing());
		ok(latestDialog()); // the copied-track message

		// track 2's tab with the overwrite: options, then the warning
		editor = editorButton(ViewIds.trackLabel2, 4, ViewIds.optionOffButton);
		// First the options, then the overwrite warning.
		ok(latestDialog());
		ok(latestDialog());
		// Track 1 now holds the copied note at the same column.
		assertEquals(1, step(1, 3).count);
		assertEquals(62, step(1, 3).notes[0]);
		assertFalse("the editor of the overwritten track closes", editor.isShowing());
	}

	@Test
	public void theActivePatternsSlotFromTheMenuSetsItsModeAndItsName() throws Exception {
		main.navigablePage.page.rootView.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		FilesTest.tabButton(latestDialog(), "Pattern", "Pattern Slot 0");
		Dialog slot = latestDialog();
		FilesTest.tabButton(slot, "Slot", "Mode 2");
		// Mode 2 is stored as panMode 2 on the current pattern.
		assertEquals(2, engine.getCurrentPattern().panMode);
		assertFalse("the slot closes", slot.isShowing());

		main.navigablePage.page.rootView.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		FilesTest.tabButton(latestDialog(), "Pattern", "Pattern Slot 0");
		FilesTest.tabButton(latestDialog(), "Slot", "Rename");
		Dialog name = latestDialog();
		// The rename dialog's text field is found by searching its window's view tree.
		findEdit(name.getWindow().getDecorView()).setText("Intro");
		ok(name);
		assertEquals("Intro", engine.getCurrentPattern().label);
	}

	@Test
	public void theSynthsCopiedFromThePatternSetMenuReturnToIt() throws Exception {
		main.navigablePage.page.rootView.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		FilesTest.tabButton(latestDialog(), "Pattern Set", "Pattern Set");
		Dialog set = latestDialog();
		ViewGroup options = set.findViewById(ViewIds.moreOptionsLayout);
		for (int i = 0; i < options.getChildCount(); i++) {
			// Options are matched by their text, so the button is found whatever its position.
			if ("Copy Synths".equals(((android.widget.TextView) options.getChildAt(i)).getText().toString())) options.getChildAt(i).performClick();
		}
		idle(200);
		Dialog copy = latestDialog();
		assertTrue("the copy dialog shows", copy != set && copy.isShowing());
		// At most three OKs, stopping as soon as the pattern set dialog is the newest again.
		for (int i = 0; i < 3 && latestDialog() != main.navigablePage.page.mainScreen.mPatternSetDialog; i++) {
			ok(latestDialog()); // the copy, then its message
		}
		assertFalse(copy.isShowing());
		Dialog back = main.navigablePage.page.mainScreen.mPatternSetDialog;
		// A new pattern set dialog, not the one the copy started from.
		assertTrue("back on the pattern set menu", back != null && back != set && back.isShowing());
	}

	private static EditText findEdit(View v) {
		// Depth-first search that returns the first EditText found, or null when the tree has
		// none.
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		}
		return null;
	}
}
