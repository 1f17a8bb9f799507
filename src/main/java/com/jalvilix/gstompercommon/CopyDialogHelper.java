/*
 * Builds the copy-related dialogs and holds the selection state they share.
 * showOptionsDialogWithCallback fills the option checkboxes and hands them to the OK listener; its
 * "selected positions" radio opens showPositionPicker, whose OK listener turns pickedPositions
 * into selectedPositions. createPatchPicker and createBankPicker each start a new pickedItems or
 * pickedGroups list. Their item listeners rewrite that list on every click, and their OK listeners
 * read it once, null it and start a background copy. Each picker must therefore be created before
 * its listeners fire, because those listeners clear or read the list directly.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvilix.android.common.adapter.LabelArrayAdapter;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.library.SwitchGroup;

import java.util.ArrayList;

/**
 * Uses activity, audioEngine, resourceHelper, dismissListener, getResources, getItems, getMessage,
 * getHint and notifyCallback, all inherited from BaseDialogHelper.
 */
public class CopyDialogHelper extends BaseDialogHelper {

    /**
     * Holds the zero-based positions chosen in the position picker, or null when all positions
     * apply. It is reset to null each time the options dialog opens.
     */
    int[] selectedPositions;
    /**
     * Holds boxed Integer rows checked in the open position picker. It is created by
     * showPositionPicker and nulled by PositionSelectListener after reading.
     */
    ArrayList pickedPositions;
    /**
     * Holds boxed Integer patch indices checked in the patch picker. It is created by
     * createPatchPicker and taken, then nulled, by CopyPositionsListener.
     */
    ArrayList pickedItems;
    /**
     * Holds boxed Integer bank numbers checked in the bank picker. It is created by
     * createBankPicker and taken, then nulled, by PatternCopyListener.
     */
    ArrayList pickedGroups;

    public CopyDialogHelper(GstomperBaseActivity activity, ProgressDialogHelper resourceHelper, ActionCallback dialogCallback) {
        super(activity, resourceHelper, dialogCallback);
    }

    /**
     * Shows a yes/no confirmation whose OK runs ApplyClickListener on the given slot. It then logs
     * the event under a title without the option text.
     */
    void showConfirmDialog(int index, String optionString) {
        Resources resources = getResources();
        String outcomeLabel = resources.getString(StringIds.confirmSubject);
        // The option prefix appears in the shown title only when DeviceCapabilities.isStateReady()
        // is true; otherwise an empty string fills that slot of the format.
        String optionItem = DeviceCapabilities.isStateReady() ? optionString+": " : "";
        String menuTitle = resources.getString(StringIds.actionTitleFormat, outcomeLabel, optionItem);
        // The logged title always passes an empty option, so the log entry does not depend on
        // which option was chosen.
        String logTitle = resources.getString(StringIds.actionTitleFormat, outcomeLabel, "");
        new MessageDialogBuilder(activity)
                .setTitle(menuTitle+"?")
                .setIcon(DrawableIds.alertIcon)
                .setMessage(resources.getString(StringIds.confirmMessage))
                .setPositiveButton(resources.getString(StringIds.ok), new ApplyClickListener(this,index))
                .setNegativeButton(resources.getString(StringIds.cancel), dismissListener)
                .show();
        activity.onEventLogged("CopyFramework", logTitle);
    }

    /**
     * Behaves like showOptionsDialogWithCallback but passes no extra callback to the OK listener.
     */
    void showOptionsDialog(final int index, final String optionString, int dialogMode) {
        showOptionsDialogWithCallback(index, optionString, dialogMode, null);
    }

    /**
     * Builds the main copy options dialog. It seeds eighteen checkboxes from a fresh
     * SwitchGroup(true), hides sections according to DeviceCapabilities, and sets the title,
     * message and icon by dialogMode. It then wires the radio buttons, toggle and select/clear
     * buttons, and gives every checkbox plus the SwitchGroup to CopyDialogClickListener for OK.
     */
    void showOptionsDialogWithCallback(final int index, final String optionString, int dialogMode, ActionCallback callback) {
        // Clears positions left over from an earlier dialog, so each new dialog starts from "all
        // positions".
        selectedPositions = null;
        Resources resources = getResources();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View copyView = inflater.inflate(LayoutIds.copyDialog, null);
        hideViews(copyView, ViewIds.copyOptionsContainer, ViewIds.selectNoneButton, ViewIds.copyActionSpinner);
        View idleView = copyView.findViewById(ViewIds.idleSection);
        prepareView(idleView);
        View pausedView = copyView.findViewById(ViewIds.pausedSection);
        prepareView(pausedView);
        View voicesView = copyView.findViewById(ViewIds.voicesSection);
        prepareView(voicesView);
        // This one SwitchGroup supplies the starting state of every checkbox and is also passed on
        // to the OK listener.
        SwitchGroup switches = new SwitchGroup(true);
        CheckBox checkBox = (CheckBox) copyView.findViewById(ViewIds.flagKBox);
        checkBox.setChecked(switches.gateA);
        CheckBox checkBox2 = (CheckBox) copyView.findViewById(ViewIds.flagLBox);
        checkBox2.setChecked(switches.gateB);
        CheckBox checkBox3 = (CheckBox) copyView.findViewById(ViewIds.flagNBox);
        checkBox3.setChecked(switches.gateD);
        CheckBox checkBox4 = (CheckBox) copyView.findViewById(ViewIds.flagABox);
        checkBox4.setChecked(switches.flagA);
        CheckBox checkBox5 = (CheckBox) copyView.findViewById(ViewIds.flagBBox);
        checkBox5.setChecked(switches.flagB);
        // An active state hides the whole idle section. Its checkboxes are still set and still
        // passed to the listeners.
        if (DeviceCapabilities.isStateActive()) idleView.setVisibility(View.GONE);
        CheckBox checkBox6 = (CheckBox)copyView.findViewById(ViewIds.flagOBox);
        checkBox6.setChecked(switches.gateE);
        CheckBox checkBox7 = (CheckBox)copyView.findViewById(ViewIds.flagPBox);
        checkBox7.setChecked(switches.gateF);
        CheckBox checkBox8 = (CheckBox)copyView.findViewById(ViewIds.flagCBox);
        checkBox8.setChecked(switches.flagC);
        CheckBox checkBox9 = (CheckBox)copyView.findViewById(ViewIds.flagDBox);
        checkBox9.setChecked(switches.flagD);
        // In the same way, a paused state hides the paused section.
        if (DeviceCapabilities.isStatePaused()) pausedView.setVisibility(View.GONE);
        CheckBox checkBox10 = (CheckBox)copyView.findViewById(ViewIds.flagQBox);
        checkBox10.setChecked(switches.gateG);
        CheckBox checkBox11 = (CheckBox)copyView.findViewById(ViewIds.flagEBox);
        checkBox11.setChecked(switches.flagE);
        CheckBox checkBox12 = (CheckBox)copyView.findViewById(ViewIds.flagRBox);
        checkBox12.setChecked(switches.gateH);
        CheckBox checkBox13 = (CheckBox)copyView.findViewById(ViewIds.flagFBox);
        checkBox13.setChecked(switches.flagF);
        CheckBox checkBox14 = (CheckBox)copyView.findViewById(ViewIds.flagGBox);
        checkBox14.setChecked(switches.flagG);
        CheckBox checkBox15 = (CheckBox)copyView.findViewById(ViewIds.flagHBox);
        checkBox15.setChecked(switches.flagH);
        // This single checkbox is shown only in the idle state. The select-all button still checks
        // it while it is hidden.
        if (!DeviceCapabilities.isStateIdle()) checkBox15.setVisibility(View.GONE);
        CheckBox checkBox16 = (CheckBox)copyView.findViewById(ViewIds.flagIBox);
        checkBox16.setChecked(switches.flagI);
        CheckBox checkBox17 = (CheckBox)copyView.findViewById(ViewIds.flagJBox);
        checkBox17.setChecked(switches.flagJ);
        CheckBox checkBox18 = (CheckBox)copyView.findViewById(ViewIds.flagMBox);
        checkBox18.setChecked(switches.gateC);
        // Select-all and clear-all receive the same eighteen boxes in the same order.
        copyView.findViewById(ViewIds.selectAllButton).setOnClickListener(new SelectAllClickListener(this,
                checkBox, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7,
                checkBox8, checkBox9, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14,
                checkBox15, checkBox16, checkBox17, checkBox18));
        copyView.findViewById(ViewIds.clearAllButton).setOnClickListener(new ClearAllClickListener(this,
                checkBox, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7,
                checkBox8, checkBox9, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14,
                checkBox15, checkBox16, checkBox17, checkBox18));
        // The spinner is filled and made visible only in mode 0.
        Spinner spinner = (Spinner) copyView.findViewById(ViewIds.itemSpinner);
        String menuTitle = null;
        String logTitle = null;
        String menuMessage = null;
        // Zero gives the dialog no icon unless mode 3 sets the alert icon.
        int iconId = 0;
        // Modes 0, 2 and 3 set the shown title, logged title and message; any other mode leaves
        // all three null.
        switch (dialogMode) {
            case 0:
                // Mode 0 shows a caption and a spinner over getItems(), with the first entry
                // selected.
                String outcomeLabel0 = resources.getString(StringIds.copySubject);
                menuMessage = resources.getString(StringIds.spinnerMessage);
                menuTitle = resources.getString(StringIds.spinnerTitleFormat, outcomeLabel0, optionString+": ");
                logTitle = resources.getString(StringIds.spinnerTitleFormat, outcomeLabel0, "");
                TextView captionTextView0 = (TextView) copyView.findViewById(ViewIds.spinnerCaption);
                captionTextView0.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter spinAdapter0 = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, getItems());
                spinAdapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinAdapter0);
                spinner.setSelection(0);
                break;
            case 2:
                String outcomeLabel2 = resources.getString(StringIds.copySubject);
                menuMessage = resources.getString(StringIds.pluralMessage);
                // Mode 2 appends "s" to both titles after formatting, so the option text sits
                // before that suffix.
                menuTitle = resources.getString(StringIds.pluralTitleFormat, outcomeLabel2, optionString+": ")+"s";
                logTitle = resources.getString(StringIds.pluralTitleFormat, outcomeLabel2, "")+"s";
                break;
            case 3:
                String outcomeLabel3 = resources.getString(StringIds.copySubject);
                menuMessage = resources.getString(StringIds.actionMessage);
                // As in showConfirmDialog, mode 3 shows the option prefix only in a ready state,
                // and it also sets the alert icon.
                String optionItem = DeviceCapabilities.isStateReady() ? optionString+": " : "";
                menuTitle = resources.getString(StringIds.actionTitleFormat, outcomeLabel3, optionItem);
                logTitle = resources.getString(StringIds.actionTitleFormat, outcomeLabel3, "");
                iconId = DrawableIds.alertIcon;
                break;
            default:
                break;
        }
        ((TextView) copyView.findViewById(ViewIds.messageText)).setText(menuMessage);
        RadioButton buttonA = (RadioButton) copyView.findViewById(ViewIds.allPositionsRadio);
        RadioButton buttonB = (RadioButton) copyView.findViewById(ViewIds.selectedPositionsRadio);
        // Choosing "all positions" clears the subset; choosing "selected positions" opens the
        // position picker for this index with both radio buttons.
        buttonA.setOnClickListener(new ClearPositionsClickListener(this,buttonB,resources));
        buttonB.setOnClickListener(new ShowPositionsClickListener(this,index,optionString,buttonA,buttonB));
        Button miniButton = (Button) copyView.findViewById(ViewIds.toggleButton);
        miniButton.setOnClickListener(new VisibilityClickListener(this,dialogMode,copyView,miniButton));
        // The OK listener gets the SwitchGroup, every checkbox, the mode, spinner, index, view,
        // callback, shown title, resources and option string, so it can read the choices when OK
        // is pressed.
        AlertDialog.Builder builder = new MessageDialogBuilder(activity)
                .setTitle(menuTitle)
                .setIcon(iconId)
                .setView(copyView)
                .setPositiveButton(resources.getString(StringIds.ok),
                        new CopyDialogClickListener(this, switches, checkBox, checkBox2, checkBox3,
                                checkBox4, checkBox5, checkBox6, checkBox7, checkBox8, checkBox9, checkBox10,
                                checkBox11, checkBox12, checkBox13, checkBox14, checkBox15, checkBox17, checkBox16,
                                checkBox18, dialogMode, spinner, index, copyView, callback, menuTitle, resources, optionString))
                .setNegativeButton(resources.getString(StringIds.cancel), dismissListener);
        Dialog dialog = builder.create();
        dialog.show();
        // Logged after the dialog is shown, using the title without the option text.
        activity.onEventLogged("CopyFramework",logTitle);
    }

    /**
     * Shows a multi-choice list with one row per multiple of the harmonyBank entry at audioIndex,
     * pre-checking any earlier selectedPositions. Both radio buttons go to the OK and cancel
     * listeners so they can update them.
     */
    void showPositionPicker(final int audioIndex, final String optionString,
                                   final RadioButton clearButton, final RadioButton selectButton) {
        int i;
        // A new list is made each time; SelectionItemClickListener updates it and
        // PositionSelectListener reads it and nulls it.
        pickedPositions = new ArrayList();
        AudioSourceGroup audioGroup = audioEngine.harmonyBank[audioIndex];
        Resources resources = getResources();
        int optionCount = audioGroup.multiplier;
        String[] options = new String[optionCount];
        for (i = 0; i < optionCount; i++) {
            // Labels are one-based while rows stay zero-based. With a multiplier of 4, rows 0 to 3
            // read "Position 1" to "Position 4".
            options[i] = "Position "+(i+1);
        }
        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new LabelArrayAdapter(activity, LayoutIds.checkedListItem, ViewIds.listItemText, options));
        listView.setOnItemClickListener(new SelectionItemClickListener(this,listView,options));
        // Each earlier position is checked in the list and also added to pickedPositions. Pressing
        // OK without touching the list therefore keeps the previous choice.
        if (selectedPositions!=null) {
            for (i = 0; i< selectedPositions.length; i++) {
                int position = selectedPositions[i];
                listView.setItemChecked(position, true);
                pickedPositions.add(position);
            }
        }
        // OK goes to PositionSelectListener and a cancel goes to RadioCancelListener; both get the
        // two radio buttons and the resources.
        new MessageDialogBuilder(activity)
                .setTitle(optionString+": "+resources.getString(StringIds.selectPositions))
                .setView(listView)
                .setPositiveButton(resources.getString(StringIds.ok), new PositionSelectListener(this,clearButton,selectButton,resources))
                .setNegativeButton(resources.getString(StringIds.cancel), dismissListener)
                .setOnCancelListener(new RadioCancelListener(this,clearButton,selectButton,resources))
                .show();
    }

    /**
     * Builds, without showing, a multi-choice list of every step from 0 to StepSequencer.maxSteps
     * - 1, labelled with getMessage(i) and the harmonyBank label. OK passes the index, switches
     * and values to CopyPositionsListener.
     */
    Dialog createPatchPicker(final int index, final String optionString, final SwitchGroup switches, final int[] values) {
        // Must be a new empty list before any click, because PositionItemClickListener clears it
        // and CopyPositionsListener reads it.
        pickedItems = new ArrayList();
        Resources resources = getResources();
        int patchCount = StepSequencer.maxSteps;
        String[] patches = new String[patchCount];
        for (int i = 0; i < patchCount; i++) {
            // harmonyBank is indexed by step here, so it needs at least maxSteps entries.
            String patchLabel = audioEngine.harmonyBank[i].label;
            // A null or empty label is shown as "<unnamed>" after the getMessage(i) prefix and
            // colon.
            if (patchLabel==null||patchLabel.length()==0) patchLabel = "<unnamed>";
            patches[i] = getMessage(i)+": "+patchLabel;
        }
        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new LabelArrayAdapter(activity, LayoutIds.checkedListItem, ViewIds.listItemText, patches));
        listView.setOnItemClickListener(new PositionItemClickListener(this,listView,patches));
        Dialog dialog = new MessageDialogBuilder(activity)
                .setTitle(resources.getString(StringIds.patchPickerTitle,optionString))
                .setView(listView)
                .setPositiveButton(resources.getString(StringIds.ok), new CopyPositionsListener(this,resources,optionString,index,switches,values))
                .setNegativeButton(resources.getString(StringIds.cancel), dismissListener)
                .create();
        return dialog;
    }

    /**
     * Builds, without showing, a multi-choice list with one row per bank, labelled by getHint. OK
     * passes the same arguments to PatternCopyListener, which expands each bank into its steps.
     */
    Dialog createBankPicker(final int index, final String optionString, final SwitchGroup switches, final int[] values) {
        // A new list is made each time; BankItemClickListener rewrites it and PatternCopyListener
        // reads it once.
        pickedGroups = new ArrayList();
        Resources resources = getResources();
        // one bank per 16 consecutive steps
        int groupCount = StepSequencer.maxSteps / 16;
        // The division above truncates. With 70 steps there would be 4 banks, and steps 64 to 69
        // would have no row.
        String[] options = new String[groupCount];
        for (int i = 0; i < groupCount; i++) {
            options[i] = getHint(i);
        }
        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new LabelArrayAdapter(activity, LayoutIds.checkedListItem, ViewIds.listItemText, options));
        listView.setOnItemClickListener(new BankItemClickListener(this,listView,options));
        Dialog dialog = new MessageDialogBuilder(activity)
                .setTitle(resources.getString(StringIds.bankPickerTitle,optionString))
                .setView(listView)
                .setPositiveButton(resources.getString(StringIds.ok), new PatternCopyListener(this,resources,optionString,index,switches,values))
                .setNegativeButton(resources.getString(StringIds.cancel), dismissListener)
                .create();
        return dialog;
    }

}
