/*
 * Handles the outcome of saving a real-time recording on the handler's thread. Code 0 reports a
 * failed save, and code 1 closes the progress UI. The mode given at construction picks the
 * stop-reason dialog and the analytics event shown on completion. Modes 1, 2, 3 and 99 each show a
 * titled dialog with a reason, while any other mode only logs a manual stop.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine.ExportSettings;

class FinalExportHandler extends Handler {
    final StompHost owner;
    final ExportSettings sample;
    /**
     * Holds the stop reason: 1 is background, 2 is storage, 3 is silence and 99 is unknown. Any
     * other value counts as a manual stop.
     */
    final int mode;
    /**
     * Kept so the dialogs can format their titles and messages from string resources.
     */
    final Resources resources;

    FinalExportHandler(StompHost owner, ExportSettings sample, int mode, Resources resources) {
        this.owner = owner;
        this.sample = sample;
        this.mode = mode;
        this.resources = resources;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The same cleanup as an instant-start failure, plus a setting-change notice that
                // reports the failure to the second activity.
                BaseScreen.buildErrorDialog(owner.activity, "Unable to save final instant export " + owner.describeSelection(sample.label, 8, false, false, null, null) + "'!", (RuntimeException) msg.obj).show();
                owner.stopSampleTimer();
                owner.hideInstantRecordingOverlay();
                owner.activity2.onSettingChanged("Unable to save final Real-Time Recording(2)", false);
                break;
            case 1:
                // On completion the overlay and the progress dialog are closed before any
                // dialog is shown.
                owner.hideInstantRecordingOverlay();
                // The progress bar that RecordingProgressListener fed during the save is closed
                // here.
                owner.progressBar.dismiss();
                switch (mode) {
                    // Each reason case builds the same title from the recording name and differs
                    // only in the reason string and the event label.
                    case 1:
                        new MessageDialogBuilder(owner.activity)
                                .setTitle(resources.getString(StringIds.stoppedTitleFormat, resources.getString(StringIds.realTimeRecordingName)))
                                .setMessage(resources.getString(StringIds.stopReasonMessageFormat, resources.getString(StringIds.stopReasonBackground)))
                                .setIcon(DrawableIds.dialogIcon)
                                .setPositiveButton(resources.getString(StringIds.okButton), ScreenBase.NO_OP_LISTENER)
                                .show()
                        ;
                        owner.activity2.onEventLogged("Export", "BG STOP Real-Time Recording");
                        break;
                    case 2:
                        new MessageDialogBuilder(owner.activity)
                                .setTitle(resources.getString(StringIds.stoppedTitleFormat, resources.getString(StringIds.realTimeRecordingName)))
                                .setMessage(resources.getString(StringIds.stopReasonMessageFormat, resources.getString(StringIds.stopReasonStorage)))
                                .setIcon(DrawableIds.dialogIcon)
                                .setPositiveButton(resources.getString(StringIds.okButton), ScreenBase.NO_OP_LISTENER)
                                .show()
                        ;
                        owner.activity2.onEventLogged("Export", "STG STOP Real-Time Recording");
                        break;
                    case 3:
                        new MessageDialogBuilder(owner.activity)
                                .setTitle(resources.getString(StringIds.stoppedTitleFormat, resources.getString(StringIds.realTimeRecordingName)))
                                .setMessage(resources.getString(StringIds.stopReasonMessageFormat, resources.getString(StringIds.stopReasonSilence, 15)))
                                .setIcon(DrawableIds.dialogIcon)
                                .setPositiveButton(resources.getString(StringIds.okButton), ScreenBase.NO_OP_LISTENER)
                                .show()
                        ;
                        owner.activity2.onEventLogged("Export", "SIL STOP Real-Time Recording");
                        break;
                    case 99:
                        new MessageDialogBuilder(owner.activity)
                                .setTitle(resources.getString(StringIds.stoppedTitleFormat, resources.getString(StringIds.realTimeRecordingName)))
                                .setMessage(resources.getString(StringIds.stopReasonMessageFormat, resources.getString(StringIds.stopReasonUnknown)))
                                .setIcon(DrawableIds.dialogIcon)
                                .setPositiveButton(resources.getString(StringIds.okButton), ScreenBase.NO_OP_LISTENER)
                                .show()
                        ;
                        owner.activity2.onEventLogged("Export", "UKN STOP Real-Time Recording");
                        break;
                    // No dialog is shown for unlisted modes, such as 0, and only the manual-stop
                    // event is logged.
                    default:
                        owner.activity2.onEventLogged("Export", "MAN STOP Real-Time Recording");
                        break;
                }
            default:
                break;
        }
    }
}
