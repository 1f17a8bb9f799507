/*
 * Play/stop button handler: a locked slider stops recording with reason 0, otherwise playback
 * stops and the slider resets. Active and pulsing flags are read before any change so the hint
 * check uses the state at the click.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;

class PlayStopClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;
	final ToggleSliderControl sampler;
	final SampleEditor controller;

	PlayStopClickListener(GstomperDialogs a, ToggleSliderControl toggleSliderControl, SampleEditor displayController)
	{
		activity = a;
		sampler = toggleSliderControl;
		controller = displayController;
	}

	@Override
	public void onClick(View v)
	{
		final boolean isActive = sampler.active;
		final boolean isPulsing = sampler.pulsing;

		if (sampler.locked)
		{
			activity.stopSampleRecording(0);
		}
		else
		{
			// While pulsing, only the slider is reset; the editor's stop is skipped.
			if (!sampler.locked && sampler.pulsing)
			{
				sampler.reset();
			}
			else
			{
				controller.stop();
				sampler.reset();
			}
		}

		// show simple confirmation box
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.activity2);
		// The hint shows only when this preference is true (default true), the slider was idle,
		// and tickRotation returns true.
		final boolean showConfirmHints = settings.getBoolean("showSePlayStopRecConfirm", true);
		if (showConfirmHints)
		{
			if (!isActive && !isPulsing)
			{
				if (GstomperDialogs.tickRotation())
				{
					final Resources resources = activity.getResources();
					ScreenBase.showMessageDialog(activity.activity2, resources.getString(StringIds.playStopRecHintTitle), resources.getString(StringIds.playStopRecHintMessage), "showSePlayStopRecConfirm");
				}
			}
		}
	}
}
