/*
 * Record/play button handler. With the slider locked and inactive it starts recording, first
 * asking for confirmation when the editor is in a folder; otherwise it starts playback and
 * activates the slider, or resets the slider when playback does not start. Afterwards the same
 * play/stop/record hint as the play/stop handler may appear.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;

class RecordClickListener2 implements View.OnClickListener
{
	final GstomperDialogs activity;
	final ToggleSliderControl sampler;
	final SampleEditor controller;
	/**
	 * Export settings used for recording, passed directly or through the confirmation dialog.
	 */
	final ExportSettings sample;

	RecordClickListener2(GstomperDialogs a, ToggleSliderControl toggleSliderControl, SampleEditor displayController, ExportSettings s)
	{
		activity = a;
		sampler = toggleSliderControl;
		controller = displayController;
		sample = s;
	}

	@Override
	public void onClick(View v)
	{
		final boolean isActive = sampler.active;
		final boolean isPulsing = sampler.pulsing;

		if (sampler.locked && !sampler.active)
		{
			// In this case recording waits for the OK button, whose ConfirmRecordListener starts
			// it with the same settings.
			if (controller.isInFolder())
			{
				final Resources resources = activity.getResources();
				String recloc = SoundFolders.getFolderName(5);
				new MessageDialogBuilder(activity.activity2)
						.setTitleWithIcon(resources.getString(StringIds.recordFolderTitle, recloc, "") + '?' + '\n' + resources.getString(StringIds.recordConfirmSubtitle), DrawableLoader.getResourceDrawable(DrawableIds.dialogIcon))
						.setMessage(resources.getString(StringIds.recordFolderMessage, recloc))
						.setPositiveButton(resources.getString(StringIds.buttonOk), new ConfirmRecordListener(this))
						.setNegativeButton(resources.getString(StringIds.buttonCancel), ScreenBase.CANCEL_LISTENER)
						.show();
				// Without this return, recording would start before the user answered; the hint
				// check below is also skipped.
				return;
			}

			activity.startSampleRecording(sample);
		}
		else
		{
			if (!sampler.locked || !sampler.locked)
			{
				// play() reports whether playback started; toggleActive is called only when the
				// slider is not already active, so it ends up active.
				if (controller.play())
				{
					if (!sampler.active)
					{
						sampler.toggleActive();
					}
				}
				else
				{
					sampler.reset();
				}
			}
		}

		// show simple confirmation box
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.activity2);
		final boolean showConfirmHints = settings.getBoolean("showSePlayStopRecConfirm", true);
		if (showConfirmHints)
		{
			// Uses the flags captured before this click changed the slider.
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
