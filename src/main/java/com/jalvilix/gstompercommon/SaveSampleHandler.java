/*
 * Handles results of stopping and saving a recording. Message 0 shows an error naming the sample
 * path, stops the timer, releases the engine and reports the setting change. Message 1 dismisses
 * the progress bar, explains why recording stopped according to mode, logs a matching event and
 * releases the engine.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;

class SaveSampleHandler extends Handler
{
	final GstomperDialogs activity;
	final ExportSettings sample;
	/**
	 * Stop reason code: 1, 2, 3, 4 and 99 each get a dialog and log tag; any other value, such as
	 * 0 from the play/stop button, only logs the MAN tag. RecordStatusCallback supplies 2, 3 and
	 * 99.
	 */
	final int mode;
	final Resources resources;

	SaveSampleHandler(GstomperDialogs a, ExportSettings s, int mode, Resources r)
	{
		super();
		activity = a;
		sample = s;
		this.mode = mode;
		resources = r;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				// Built from the sample's folder and label, so the error names the file that
				// failed.
				String msgText = "Unable to save captured sample: " + SoundFolders.joinPath(sample.folder, sample.label) + "'!";
				BaseScreen.buildErrorDialog(activity.activity2, msgText, (RuntimeException)msg.obj).show();
				activity.stopSampleTimer();
				activity.releaseSampleEngine();
				activity.audioEngineRef.markChanged();
				activity.activity2.onSettingChanged("Unable to save captured sample(2)", false);
				break;
			case 1:
				// Dismissed before any mode-specific dialog, including the default branch that
				// shows none.
				activity.progressBar.dismiss();

				switch (mode)
				{
					case 1:
					{
						new MessageDialogBuilder(activity.activity2)
							.setTitle(resources.getString(StringIds.stoppedTitle, resources.getString(StringIds.sampleRecordingName)))
							.setMessage(resources.getString(StringIds.stoppedMessage, resources.getString(StringIds.stopReasonBg)))
							.setIcon(DrawableIds.dialogIcon)
							.setPositiveButton(resources.getString(StringIds.buttonOk), ScreenBase.NO_OP_LISTENER)
							.show();
						activity.activity2.onEventLogged("Sample Editor", "BG STOP Sample Recording");
						break;
					}
					case 2:
					{
						new MessageDialogBuilder(activity.activity2)
							.setTitle(resources.getString(StringIds.stoppedTitle, resources.getString(StringIds.sampleRecordingName)))
							.setMessage(resources.getString(StringIds.stoppedMessage, resources.getString(StringIds.stopReasonStg)))
							.setIcon(DrawableIds.dialogIcon)
							.setPositiveButton(resources.getString(StringIds.buttonOk), ScreenBase.NO_OP_LISTENER)
							.show();
						activity.activity2.onEventLogged("Sample Editor", "STG STOP Sample Recording");
						break;
					}
					case 3:
					{
						new MessageDialogBuilder(activity.activity2)
							.setTitle(resources.getString(StringIds.stoppedTitle, resources.getString(StringIds.sampleRecordingName)))
							.setMessage(resources.getString(StringIds.stoppedMessage, resources.getString(StringIds.stopReasonSil, 15)))
							.setIcon(DrawableIds.dialogIcon)
							.setPositiveButton(resources.getString(StringIds.buttonOk), ScreenBase.NO_OP_LISTENER)
							.show();
						activity.activity2.onEventLogged("Sample Editor", "SIL STOP Sample Recording");
						break;
					}
					case 4:
					{
						new MessageDialogBuilder(activity.activity2)
							.setTitle(resources.getString(StringIds.stoppedTitle, resources.getString(StringIds.sampleRecordingName)))
							.setMessage(resources.getString(StringIds.stoppedMessage, resources.getString(StringIds.stopReasonMc)))
							.setIcon(DrawableIds.dialogIcon)
							.setPositiveButton(resources.getString(StringIds.buttonOk), ScreenBase.NO_OP_LISTENER)
							.show();
						activity.activity2.onEventLogged("Sample Editor", "MC STOP Sample Recording");
						break;
					}
					case 99:
					{
						new MessageDialogBuilder(activity.activity2)
							.setTitle(resources.getString(StringIds.stoppedTitle, resources.getString(StringIds.sampleRecordingName)))
							.setMessage(resources.getString(StringIds.stoppedMessage, resources.getString(StringIds.stopReasonUnknown)))
							.setIcon(DrawableIds.dialogIcon)
							.setPositiveButton(resources.getString(StringIds.buttonOk), ScreenBase.NO_OP_LISTENER)
							.show();
						activity.activity2.onEventLogged("Sample Editor", "UKN STOP Sample Recording");
						break;
					}
					default:
					{
						activity.activity2.onEventLogged("Sample Editor", "MAN STOP Sample Recording");
						break;
					}
				}

				// Runs for every mode, after the dialog and log entry.
				activity.releaseSampleEngine();
				break;
		}
	}
}
