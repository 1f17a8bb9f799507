/*
 * Counts app starts on a background thread and decides which one-off prompt to post to the page's
 * handler, each with a 100 ms delay. A due helper display (4) suppresses both other prompts;
 * otherwise the support prompt (2) takes precedence over the invite (6). A preference records each
 * of those two prompts so it shows at most once, and any exception ends the task silently.
 */
package com.jalvilix.vabeast;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.jalvilix.audio.library.StorageDirs;

import java.io.File;

class SupportPromptTask implements Runnable {

	final MainPage page;
	final Handler handler;

	
	SupportPromptTask(MainPage page2, Handler msgHandler) {

		page = page2;
		handler = msgHandler;
	}


	@Override
	public void run() {

		try {

			boolean inviteDue = true;

			boolean showInvite = false;

			SharedPreferences prefs =
					PreferenceManager.getDefaultSharedPreferences(page.activity2);

			File dataDir = StorageDirs.getDataDir();

			int sessionCount = 0;
			boolean supportDue = false;

			// Count this launch; a failed read starts over at 1
			try {

				// The stored count plus one is this start; for example, a stored 7 gives 8, which
				// makes the support prompt due.
				sessionCount = page.activity2.getGstApplication().getAppStarts() + 1;

				supportDue = sessionCount >= 8;

				// Invites are due only on starts 16 through 24; for example, 25 clears the flag.
				if (sessionCount < 16 || sessionCount > 24) {

					inviteDue = false;
				}
			} catch (RuntimeException e) {
				
				sessionCount = 1;
				inviteDue = false;
			} finally {
				
				// The count is written in finally, so it is saved even after a failed read, as 1.
				page.activity2.getGstApplication().setAppStarts(sessionCount);
			}

			page.activity2.getGstApplication().saveDeviceId();
			
			// A due helper display is posted only from the second counted start on, and it cancels
			// both other prompts for this run.
			if (page.displayHelper.isDue() && sessionCount >= 2) {

				handler.sendEmptyMessageDelayed(4, 100);
				
				inviteDue = false;
				supportDue = false;
			}

			// The preference defaults to whether a marker file exists in the data directory, so an
			// existing file counts as already shown before the preference is ever written.
			if (supportDue &&

				!prefs.getBoolean("supportAppShown", 
									(new File(dataDir.getAbsolutePath() 
										+ "/" + "vabSupportAppShown.txt").exists()))
									) {


				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("supportAppShown", true);
				editor.commit();
	
				handler.sendEmptyMessageDelayed(2, 100);
			} else {
				
				// The invite is considered only when the support prompt was not posted on this
				// run.
				showInvite = inviteDue;
			}

			if (showInvite && !prefs.getBoolean("inviteFriendsShown", false)) {

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("inviteFriendsShown", true);
				editor.commit();
	
				handler.sendEmptyMessageDelayed(6, 100);
			}
		} catch (Exception e) {
			
			
		}
	}
}
