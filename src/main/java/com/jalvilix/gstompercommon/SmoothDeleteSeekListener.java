/*
 * Seek bar listener that turns user-driven progress into the shared smooth-delete crossfade value,
 * updates the label and stores the value in preferences.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;

class SmoothDeleteSeekListener extends EmptySeekBarListener
{
	final GstomperDialogs activity;
	final TextView label;
	final Resources resources;
	final SharedPreferences preferences;

	SmoothDeleteSeekListener(GstomperDialogs a, TextView textView, Resources r, SharedPreferences settings)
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
		// Programmatic setProgress calls, like the decrement button's, arrive with fromUser false
		// and are ignored.
		if (fromUser)
		{
			// Progress 0 becomes 5, so the value never drops below 5; progress 20 gives 25.
			progress += 5;

			SampleEditor.handleSize = progress;
			label.setText(resources.getString(StringIds.smoothDeleteXfadeLabel, progress, 1));

			SharedPreferences.Editor prefsEditor = preferences.edit();
			prefsEditor.putInt("seSmoothDelete1XfadeMs", progress);
			prefsEditor.commit();
		}
	}
}
