/*
 * Button that lowers the shared smooth-delete crossfade value by one, floored at 5, then updates
 * the label, the seek bar and the stored preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class SmoothDeleteDecrementListener implements View.OnClickListener
{
	final GstomperDialogs activity;
	final TextView label;
	final Resources resources;
	final SeekBar seekBar;
	final SharedPreferences preferences;

	SmoothDeleteDecrementListener(GstomperDialogs a, TextView textView, Resources r, SeekBar s, SharedPreferences settings)
	{
		activity = a;
		label = textView;
		resources = r;
		seekBar = s;
		preferences = settings;
	}

	@Override
	public void onClick(View v)
	{
		int fadeMs = SampleEditor.handleSize - 1;
		// Example: 5 becomes 4 and is clamped back to 5, so repeated clicks stop at 5.
		if (fadeMs < 5)
			fadeMs = 5;

		SampleEditor.handleSize = fadeMs;
		label.setText(resources.getString(StringIds.smoothDeleteXfadeLabel, fadeMs, 1));
		// The seek bar is offset by 5, so value 5 maps to progress 0, matching
		// SmoothDeleteSeekListener, which adds 5 back.
		seekBar.setProgress(fadeMs - 5);

		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putInt("seSmoothDelete1XfadeMs", fadeMs);
		// commit writes synchronously, so the value is stored before the click returns.
		prefsEditor.commit();
	}
}
