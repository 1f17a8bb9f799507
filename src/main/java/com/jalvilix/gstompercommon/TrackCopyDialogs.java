/*
 * Builds the copy-options dialog and the three list pickers it can open, keeping their selection
 * state in shared fields. showCopyOptionsDialog wires the checkboxes, radio buttons, mode spinner
 * and OK handler. That handler either copies at once or, for spinner choices 2 and 3, gets a
 * dialog from createPositionDialog or createBankDialog and shows it. Each picker makes a fresh
 * pending list before its rows appear, and its item-click listener rebuilds that list from the
 * checked rows. Its OK listener reads the list and sets the field back to null, so a picker's OK
 * must follow its own creation.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.android.common.adapter.LabelArrayAdapter;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.StepSequencer;

import java.util.ArrayList;

/*
 * Dialogs for the track copy options and the selection of their targets.
 */
public class TrackCopyDialogs extends BaseDialogHelper {

    /**
     * Rows checked in the open position picker; showPositionPicker makes a new list and
     * PositionConfirmListener reads it, then nulls it.
     */
    ArrayList pendingPositions;
    /**
     * Confirmed 0-based positions, or null for all positions; cleared when the options dialog
     * opens and passed to the position copy calls.
     */
    int[] selectedPositions;
    /**
     * Target rows checked in the dialog from createPositionDialog; CopyPositionsConfirmListener
     * reads it, then nulls it.
     */
    ArrayList pendingIndices;
    /**
     * Bank rows checked in the dialog from createBankDialog; CopyBanksConfirmListener expands each
     * into 16 consecutive entries.
     */
    ArrayList pendingBanks;

    public TrackCopyDialogs(GstomperBaseActivity activity,
			  ProgressDialogHelper progressHelper,
                          ActionCallback callback) {
        super(activity, progressHelper,
                callback);
    }

    /**
     * copyMode 0 leads to copyPositions, 1 to copyVoiceSteps, and 2 to a second warning and then
     * setVoiceStepFlags; any other mode leaves the title and description null.
     */
    void showCopyOptionsDialog(int trackIndex, int copyMode)
    {
      Resources resources = getResources();
      String title = null;
      String eventLabel = null;
      // Reset so that positions picked in an earlier dialog are not reused by this dialog's OK
      // handler.
      this.selectedPositions = null;
      View dialogView = LayoutInflater.from(this.activity).inflate(LayoutIds.copyOptionsDialog, null);
      prepareView(dialogView.findViewById(ViewIds.copyOptionsRoot));
      CheckBox firstBox = (CheckBox)dialogView.findViewById(ViewIds.firstOptionCheckBox);
      firstBox.setText(resources.getString(StringIds.firstOptionLabel));
      CheckBox secondBox = (CheckBox)dialogView.findViewById(ViewIds.secondOptionCheckBox);
      secondBox.setText(resources.getString(StringIds.secondOptionLabel));
      CheckBox thirdBox = (CheckBox)dialogView.findViewById(ViewIds.thirdOptionCheckBox);
      thirdBox.setText(resources.getString(StringIds.thirdOptionLabel));
      CheckBox fourthBox = (CheckBox)dialogView.findViewById(ViewIds.fourthOptionCheckBox);
      CheckBox fifthBox = (CheckBox)dialogView.findViewById(ViewIds.fifthOptionCheckBox);
      // All five options start checked; the OK handler turns the fourth and fifth into option 0
      // while both stay checked.
      firstBox.setChecked(true);
      secondBox.setChecked(true);
      thirdBox.setChecked(true);
      fourthBox.setChecked(true);
      fifthBox.setChecked(true);
      View selectAllView = dialogView.findViewById(ViewIds.selectAllButton);
      selectAllView.setOnClickListener(new SelectAllBoxesListener(this, firstBox, secondBox, thirdBox, fourthBox, fifthBox));
      dialogView.findViewById(ViewIds.clearAllButton).setOnClickListener(new ClearBoxesListener(this, firstBox, secondBox, thirdBox, fourthBox, fifthBox));
      Spinner modeSpinner = (Spinner)dialogView.findViewById(ViewIds.copyModeSpinner);
      String description = null;
      switch (copyMode)
      {
      case 0:
        // The title carries the track name and is reused by the OK handler for its result dialog;
        // eventLabel fills that argument with an empty string, so the logged label does not vary
        // by track.
        title = resources.getString(StringIds.copyTrackTitle, new Object[] { resources.getString(StringIds.copyTitleSubject), getLocalizedString(trackIndex) + ": " });
        eventLabel = resources.getString(StringIds.copyTrackTitle, new Object[] { resources.getString(StringIds.copyTitleSubject), "" });
        // The spinner is filled only here; when the state is not idle, the OK handler treats the
        // copy as choice 0, so the order of the four names must match its branches: 0 current, 1
        // all, 2 list, 3 bank.
        if (DeviceCapabilities.isStateIdle())
        {
          description = resources.getString(StringIds.copyModeDescription);
          ((TextView)dialogView.findViewById(ViewIds.copyModeLabel)).setVisibility(View.VISIBLE);
          modeSpinner.setVisibility(View.VISIBLE);
          String[] modeNames = { resources.getString(StringIds.copyModeCurrentOption, new Object[] { "VT" }), resources.getString(StringIds.copyModeAllOption, new Object[] { "VT", getString(trackIndex) }), resources.getString(StringIds.copyModeListOption, new Object[] { "VT", getString(trackIndex) }), resources.getString(StringIds.copyModeBankOption, new Object[] { "VT", getString(trackIndex) }) };
          ArrayAdapter modeAdapter = new ArrayAdapter(this.activity,
                          android.R.layout.simple_spinner_item,
                          modeNames);
          modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          modeSpinner.setAdapter(modeAdapter);
          modeSpinner.setSelection(0);
        }
        else
        {
          description = resources.getString(StringIds.copyTrackDescription, new Object[] { "VT" });
        }
	break;
      case 1:
        // Only this mode appends "s" to both the title and the event label.
        title = resources.getString(StringIds.copyVoiceStepsTitle, new Object[] { resources.getString(StringIds.copyTitleSubject), getLocalizedString(trackIndex) + ": " }) + "s";
        eventLabel = resources.getString(StringIds.copyVoiceStepsTitle, new Object[] { resources.getString(StringIds.copyTitleSubject), "" }) + "s";
        description = resources.getString(StringIds.copyVoiceStepsDescription, new Object[] { "VT" });
	break;
      case 2:
        title = resources.getString(StringIds.overwriteVoiceStepsTitle, new Object[] { resources.getString(StringIds.copyTitleSubject), getLocalizedString(trackIndex) + ": " });
        eventLabel = resources.getString(StringIds.overwriteVoiceStepsTitle, new Object[] { resources.getString(StringIds.copyTitleSubject), "" });
        description = resources.getString(StringIds.overwriteVoiceStepsDescription);
      }
      ((TextView)dialogView.findViewById(ViewIds.descriptionText)).setText(description);
      // The all radio clears selectedPositions; the pick radio opens showPositionPicker, whose OK
      // or cancel puts the all radio back when nothing is picked.
      RadioButton allPositionsButton = (RadioButton)dialogView.findViewById(ViewIds.allPositionsRadio);
      RadioButton pickPositionsButton = (RadioButton)dialogView.findViewById(ViewIds.pickPositionsRadio);
      allPositionsButton.setOnClickListener(new ResetPositionChoiceListener(this, pickPositionsButton, resources));
      pickPositionsButton.setOnClickListener(new PositionPickListener(this, trackIndex, allPositionsButton, pickPositionsButton));
      Button expandButton = (Button)dialogView.findViewById(ViewIds.moreOptionsButton);
      // Expanding reveals the more-options panel, and also the position panel when copyMode is 0.
      expandButton.setOnClickListener(new ExpandOptionsListener(this, copyMode, dialogView, expandButton));
      // Only mode 2 gets the warning icon; 0 requests no icon.
      new MessageDialogBuilder(this.activity).setTitle(title).setIcon(copyMode == 2 ? DrawableIds.warningIcon : 0).setView(dialogView).setPositiveButton(resources.getString(StringIds.ok), new CopyOptionsConfirmListener(this, firstBox, secondBox, thirdBox, fourthBox, fifthBox, copyMode, modeSpinner, trackIndex, title, resources)).setNegativeButton(resources.getString(StringIds.cancel), dismissListener).show();
      this.activity.onEventLogged("CopyFramework", eventLabel);
    }
    
    /**
     * Lists one row per position of the current pattern, counted from its multiplier; for example,
     * a multiplier of 4 gives rows "Position 1" to "Position 4".
     */
    void showPositionPicker(int trackIndex, RadioButton allButton, RadioButton pickButton)
    {
        this.pendingPositions = new ArrayList();
        AudioSourceGroup pattern = audioEngine.getCurrentPattern();
        Resources resources = getResources();
        int positionCount = pattern.multiplier;
        String[] positionNames = new String[positionCount];
        for (int j = 0; j < positionCount; j++)
            positionNames[j] = ("Position " + (j + 1));
        ListView listView = new ListView(this.activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(new LabelArrayAdapter(this.activity, LayoutIds.checkableListItem, ViewIds.listItemText, positionNames));
        listView.setOnItemClickListener(new PositionListSelectListener2(this, listView, positionNames));
        // Re-checks the earlier pick and seeds pendingPositions with it, so OK without touching a
        // row keeps it; for example, {0,2} checks the first and third rows, and the pick radio
        // label ends "(1,3)".
        if (this.selectedPositions != null)
            for (int k = 0; k < this.selectedPositions.length; k++)
            {
                int m = this.selectedPositions[k];
                listView.setItemChecked(m, true);
                this.pendingPositions.add(Integer.valueOf(m));
            }
        // Cancel restores the all radio only when no positions were confirmed before.
        new MessageDialogBuilder(this.activity).setTitle(getLocalizedString(trackIndex) + ": " + resources.getString(StringIds.selectPositionsTitle)).setView(listView).setPositiveButton(resources.getString(StringIds.ok), new PositionConfirmListener(this, allButton, pickButton, resources)).setNegativeButton(resources.getString(StringIds.cancel), dismissListener).setOnCancelListener(new PositionCancelListener(this, allButton, pickButton, resources)).show();
    }
    
    /**
     * Builds the dialog without showing it, with one checkable row per StepSequencer.maxSteps
     * entry labelled getMessage(j) and the harmonyBank label; the caller shows it.
     */
    Dialog createPositionDialog(int trackIndex, int option, boolean includeFirst, boolean includeSecond, boolean includeThird, int[] positions)
    {
        this.pendingIndices = new ArrayList();
        Resources resources = getResources();
        int patternCount = StepSequencer.maxSteps;
        String[] patternNames = new String[patternCount];
        for (int j = 0; j < patternCount; j++)
        {
            String label = this.audioEngine.harmonyBank[j].label;
            // Null and empty labels both fall back to "<unnamed>".
            if ((label == null) || (label.length() == 0))
                label = "<unnamed>";
            patternNames[j] = (getMessage(j) + ": " + label);
        }
        ListView listView = new ListView(this.activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(new LabelArrayAdapter(this.activity, LayoutIds.checkableListItem, ViewIds.listItemText, patternNames));
        listView.setOnItemClickListener(new PositionListSelectListener(this, listView, patternNames));
        Dialog dialog = new MessageDialogBuilder(this.activity).setTitle(resources.getString(StringIds.selectTargetsTitle, new Object[] { "VT", getString(trackIndex) })).setView(listView).setPositiveButton(resources.getString(StringIds.ok), new CopyPositionsConfirmListener(this, resources, trackIndex, option, includeFirst, includeSecond, includeThird, positions)).setNegativeButton(resources.getString(StringIds.cancel), BaseDialogHelper.dismissListener).create();
        return dialog;
    }
    
    /**
     * Works like createPositionDialog but lists banks; the options and positions pass through
     * unchanged to CopyBanksConfirmListener.
     */
    Dialog createBankDialog(int trackIndex, int option, boolean includeFirst, boolean includeSecond, boolean includeThird, int[] positions)
    {
        this.pendingBanks = new ArrayList();
        Resources resources = getResources();
        // each bank groups 16 entries
        int bankCount = StepSequencer.maxSteps / 16;
        // Integer division drops any remaining entries; if maxSteps were 70, four banks would
        // cover entries 0 to 63, and bank 2 would expand to 32 to 47.
        String[] bankNames = new String[bankCount];
        for (int j = 0; j < bankCount; j++)
            bankNames[j] = getHint(j);
        ListView listView = new ListView(this.activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(new LabelArrayAdapter(this.activity, LayoutIds.checkableListItem, ViewIds.listItemText, bankNames));
        listView.setOnItemClickListener(new BankListSelectListener(this, listView, bankNames));
        Dialog dialog = new MessageDialogBuilder(this.activity).setTitle(resources.getString(StringIds.selectBanksTitle)).setView(listView).setPositiveButton(resources.getString(StringIds.ok), new CopyBanksConfirmListener(this, resources, trackIndex, option, includeFirst, includeSecond, includeThird, positions)).setNegativeButton(resources.getString(StringIds.cancel), BaseDialogHelper.dismissListener).create();
        return dialog;
    }

}
