/*
 * Seek bar listener mapping user progress to the zero-pass scan range in steps of 5, storing it in
 * SampleEditor.pixelScale, the label and preferences.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;

class ZeroPassScanSeekListener extends EmptySeekBarListener
{
	final GstomperDialogs activity;
	final TextView label;
	final Resources resources;
	final SharedPreferences preferences;

	ZeroPassScanSeekListener(GstomperDialogs a, TextView textView, Resources r, SharedPreferences settings)
	{
		super();
		activity = a;
		label = textView;
		resources = r;
		preferences = settings;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user changes are applied; programmatic progress updates leave the setting
		// untouched.
		if (fromUser)
		{
			// Progress 0 gives 5, 1 gives 10 and 3 gives 20; each step adds 5.
			progress = 5 + (progress * 5);

			SampleEditor.pixelScale = progress;
			label.setText(resources.getString(StringIds.zeroPassScanRangeLabel, progress));

			SharedPreferences.Editor prefsEditor = preferences.edit();
			prefsEditor.putInt("seZeroPassScanRange", progress);
			prefsEditor.commit();
		}
	}
}
