package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

/*
 * Listener triggered when the user has selected the preferred copy
 * options and finalizes the dialog with OK.
 */
class CopyOptionsConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Outer dialog helper.
     */
    final TrackCopyDialogs owner;
    /**
     * First copy option checkbox.
     */
    final CheckBox firstBox;
    /**
     * Second copy option checkbox.
     */
    final CheckBox secondBox;
    /**
     * Third copy option checkbox.
     */
    final CheckBox thirdBox;
    /**
     * Fourth copy option checkbox.
     */
    final CheckBox fourthBox;
    /**
     * Fifth copy option checkbox.
     */
    final CheckBox fifthBox;
    /**
     * Spinner with the copy target options.
     */
    final Spinner modeSpinner;
    /**
     * Cached Resources for locale specific strings.
     */
    final Resources resources;
    /**
     * The copy mode for this copy dialog.
     */
    final int copyMode;
    /**
     * Index of the source track.
     */
    final int sourceIndex;
    /**
     * The title of the copy options dialog, and the confirmation dialog title.
     */
    final String title;

    /**
     * Creates a copy options confirm listener
     *
     * @param owner outer owner instance
     * @param firstBox first option checkbox
     * @param secondBox second option checkbox
     * @param thirdBox third option checkbox
     * @param fourthBox fourth option checkbox
     * @param fifthBox fifth option checkbox
     * @param copyMode copy mode
     * @param modeSpinner copy target spinner
     * @param sourceIndex source track index
     * @param title dialog title
     * @param resources cached local resources
     */
    CopyOptionsConfirmListener(TrackCopyDialogs owner, CheckBox firstBox, CheckBox secondBox, CheckBox thirdBox, CheckBox fourthBox, CheckBox fifthBox, int copyMode, Spinner modeSpinner, int sourceIndex, String title, Resources resources) {
        this.owner = owner;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.thirdBox = thirdBox;
        this.fourthBox = fourthBox;
        this.fifthBox = fifthBox;
        this.copyMode = copyMode;
        this.modeSpinner = modeSpinner;
        this.sourceIndex = sourceIndex;
        this.title = title;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean includeFirst = this.firstBox.isChecked();
        boolean includeSecond = this.secondBox.isChecked();
        boolean includeThird = this.thirdBox.isChecked();
        boolean b1 = this.fourthBox.isChecked();
        boolean b2 = this.fifthBox.isChecked();

        // 0: both, 1: fourth only, 2: fifth only, -1: none
        int option = -1;
        if (b1 && b2) {
            option = 0;
        } else if (b1) {
            option = 1;
        } else if (b2) {
            option = 2;
        }

        switch (this.copyMode) {
        case 0:
            int k = this.modeSpinner.getSelectedItemPosition();
            // A hidden spinner, outside the idle state, is always treated as current-only copy.
            if ((k == 0) || (!DeviceCapabilities.isStateIdle())) {
                this.owner.notifyCallback();
                this.owner.audioEngine.beginEdit();
                // This branch opens an edit but never commits it; it differs from the commit in
                // the all-targets branch below.
                this.owner.audioEngine.copyPositions(this.sourceIndex, option, includeFirst, includeSecond, includeThird, this.owner.selectedPositions);
                // The preference decides between a message dialog, which can itself change the
                // preference by its key, and a plain toast. It defaults to the dialog.
                if (PreferenceManager.getDefaultSharedPreferences(this.owner.activity).getBoolean("showDestDlgOnTrackCopy", true))
                    ScreenBase.showMessageDialog(this.owner.activity, this.title, this.resources.getString(StringIds.copiedTrackMessage, new Object[]{
                            "VT", BaseDialogHelper.getString(this.sourceIndex)
                    }), "showDestDlgOnTrackCopy");
                else
                    Toast.makeText(this.owner.activity, this.resources.getString(StringIds.copiedTrackToast, new Object[]{
                            "VT", BaseDialogHelper.getString(this.sourceIndex)
                    }), Toast.LENGTH_LONG).show();
                return;
            }
            if (k == 1) {
                this.owner.notifyCallback();
                this.owner.audioEngine.beginEdit();
                this.owner.audioEngine.copyPositions(this.sourceIndex, option, includeFirst, includeSecond, includeThird, this.owner.selectedPositions);
                // A null target array is passed here for all targets.
                this.owner.audioEngine.setPositions(this.sourceIndex, (int[]) null);
                this.owner.audioEngine.commitEdit();
                Toast.makeText(this.owner.activity, this.resources.getString(StringIds.copiedToAll, new Object[]{
                        "VT", BaseDialogHelper.getString(this.sourceIndex)
                }), Toast.LENGTH_LONG).show();
                return;
            }
            if (k == 2) {
                // Targets are picked in a further dialog, and the copy runs only when that dialog
                // is confirmed.
                this.owner.createPositionDialog(this.sourceIndex, option, includeFirst, includeSecond, includeThird, this.owner.selectedPositions).show();
                return;
            } else if (k == 3) {
                this.owner.createBankDialog(this.sourceIndex, option, includeFirst, includeSecond, includeThird, this.owner.selectedPositions).show();
                return;
            } else {
                return;
            }
        case 1:
            this.owner.notifyCallback();
            this.owner.audioEngine.beginEdit();
            this.owner.audioEngine.copyVoiceSteps(this.sourceIndex, option, includeFirst, includeSecond, includeThird);
            if (PreferenceManager.getDefaultSharedPreferences(this.owner.activity).getBoolean("showDestDlgOnTrackCopy", true))
                ScreenBase.showMessageDialog(this.owner.activity, this.title, this.resources.getString(StringIds.copiedVoiceStepsMessage, new Object[]{
                        "VT", BaseDialogHelper.getString(this.sourceIndex)
                }), "showDestDlgOnTrackCopy");
            else
                Toast.makeText(this.owner.activity, this.resources.getString(StringIds.copiedVoiceStepsToast, new Object[]{
                        "VT", BaseDialogHelper.getString(this.sourceIndex)
                }), Toast.LENGTH_LONG).show();
            break;
        case 2:
            // Overwrite runs only after a second confirmation; the title gains a question mark.
            new MessageDialogBuilder(this.owner.activity).setTitle(this.title + "?").setIcon(DrawableIds.warningIcon).setMessage(this.resources.getString(StringIds.overwriteVoiceStepsWarning)).setPositiveButton(this.resources.getString(StringIds.ok), new CopyOverwriteConfirmListener(this, option, includeFirst, includeSecond, includeThird)).setNegativeButton(this.resources.getString(StringIds.cancel), BaseDialogHelper.dismissListener).show();
            break;
        }
    }
}
