/*
 * Robolectric test of ScreenBase.showMessageDialog. It shows the dialog, ticks the
 * don't-show-again box and presses OK. It then checks that only the OK callback ran, the dialog
 * closed, and false was saved under the given preference key. callback builds ActionCallbacks that
 * append their name to calls, so one list records which buttons fired and in what order.
 */
package com.jalvilix.android.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvilix.android.common.ResourceIds;
import com.jalvilix.core.ActionCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDialogTest {

	private final List<String> calls = new ArrayList<String>();

	private ActionCallback callback(final String name) {
		return new ActionCallback() {
			public void onAction() {
				calls.add(name);
			}
		};
	}

	@Test
	public void okRunsTheCallbackAndRemembersDontShowAgain() {
		// setup takes the activity through create, start and resume, so a dialog can be shown on
		// it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The third argument is the preference key checked at the end. The last two are the
		// callbacks recorded as "ok" and "cancel".
		ScreenBase.showMessageDialog(activity, "Master lock", "Lock all tracks?", "showMasterLockConfirm",
				callback("ok"), callback("cancel"));

		// The shadow returns the most recently shown AlertDialog, which has to be the one just
		// opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message text appears in the dialog's dontShowAgainText view, found by the id from
		// ResourceIds.
		assertEquals("Lock all tracks?", ((TextView) dialog.findViewById(ResourceIds.dontShowAgainText)).getText().toString());
		((CheckBox) dialog.findViewById(ResourceIds.dontShowAgainCheckBox)).setChecked(true);
		// performClick runs the positive button's click handling at once.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the click posted to the main looper, so it has finished before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();

		// Only "ok": the cancel callback must not run when OK is pressed.
		assertEquals("[ok]", calls.toString());
		assertFalse(dialog.isShowing());
		// Reading with default true means the check passes only if false was written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("showMasterLockConfirm", true));
	}
}
