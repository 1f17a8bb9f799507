/*
 * Builds the three-box copy dialog and its two reduced list dialogs, using the three-option
 * layout, strings and listeners. showReducedCopyDialog wires two source boxes, a reset box and a
 * mode spinner to ThreeBoxCopyConfirmListener. Spinner modes 2 and 3 make that listener call
 * createFirstReducedSelectionDialog or createSecondReducedSelectionDialog. Those methods reset the
 * shared selection fields that their click listeners then fill.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalvilix.android.common.adapter.LabelArrayAdapter;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.audio.engine2.StepSequencer;

import java.util.ArrayList;

public class ReducedCopyDialogs extends BaseDialogHelper {
    /**
     * Row indices checked in the first reduced list. It is created by
     * createFirstReducedSelectionDialog, refilled by ReducedFirstListItemClickListener and nulled
     * by ReducedFirstListConfirmListener.
     */
    ArrayList firstSelection;
    /**
     * Group indices checked in the second reduced list. It is created by
     * createSecondReducedSelectionDialog and refilled on each click by
     * ReducedSecondListItemClickListener.
     */
    ArrayList secondSelection;

    /**
     * Create a new instance of ReducedCopyDialogs
     *
     * @param activity <code>Activity</code> context to use
     */
    public ReducedCopyDialogs(GstomperBaseActivity activity,
                              ProgressDialogHelper loadSelectionProgress, ActionCallback copyCallback) {
        super(activity, loadSelectionProgress, copyCallback);
    }

    //----------------------------------------------------------------------------------------------
    // Multiple slot copy dialog
    //----------------------------------------------------------------------------------------------

    void showReducedCopyDialog(final int targetSlot, final String targetSlotName,
                               final ActionCallback copyCallback) {
        final Resources res = getResources();
        // The entry order must match the four modes that ThreeBoxCopyConfirmListener switches on.
        final ArrayList str = getItems();

        final View entryView = LayoutInflater.from(activity).inflate(LayoutIds.threeOptionCopyDialog, null);
        prepareView(entryView.findViewById(ViewIds.threeOptionCopyContent));

        final CheckBox cb1s = (CheckBox)entryView.findViewById(ViewIds.threeOptionCheckBox1);
        final CheckBox cb2s = (CheckBox)entryView.findViewById(ViewIds.threeOptionCheckBox2);
        final CheckBox cb3s = (CheckBox)entryView.findViewById(ViewIds.threeOptionCheckBox3);

        // All three start checked: source indices 0 and 1, plus the reset flag from the third box.
        cb1s.setChecked(true);
        cb2s.setChecked(true);
        cb3s.setChecked(true);

        entryView.findViewById(ViewIds.selectAllButton).setOnClickListener(new ThreeBoxSelectAllListener(this,
                cb1s, cb2s, cb3s));
        entryView.findViewById(ViewIds.selectNoneButton).setOnClickListener(new ThreeBoxSelectNoneListener(this,
                cb1s, cb2s, cb3s));

        final Spinner modeSpinner = (Spinner)entryView.findViewById(ViewIds.copyModeSpinner);
        final ArrayAdapter adapter =
                new ArrayAdapter(activity,
                        android.R.layout.simple_spinner_item, str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(adapter);
        modeSpinner.setSelection(0);

        String s = res.getString(StringIds.threeOptionCopyLabel);
        // The title names the slot followed by ": "; logMsg formats the same string with that part
        // left empty.
        final String pn =
                res.getString(StringIds.copyDialogTitle, s, targetSlotName + ": ");
        final String logMsg =
                res.getString(StringIds.copyDialogTitle, s, "");

        new MessageDialogBuilder(activity)
                .setTitle(pn).setView(entryView)
                .setPositiveButton(res.getString(StringIds.okButton),
                        new ThreeBoxCopyConfirmListener(this, cb1s, cb2s, cb3s,
                                modeSpinner, targetSlot, entryView, copyCallback,
                                pn, res, targetSlotName)
                )
                .setNegativeButton(res.getString(StringIds.cancelButton), dismissListener)
                .show();

        // Logged when the dialog appears, whether or not the user confirms it.
        activity.onEventLogged("CopyFramework", logMsg);
    }

    Dialog createFirstReducedSelectionDialog(final int copyType, final String targetSlotName,
                                             final int[] targets, final boolean indexReset) {

        // Replaced on every call so the new list starts empty.
        firstSelection = new ArrayList();

        final Resources res = getResources();

        // Labels the same maxSteps rows as the four-box version, pairing getMessage(i) with the
        // harmony name or "<unnamed>".
        final int count = StepSequencer.maxSteps;
        final String[] listNames1=new String[count];
        for (int i=0;i<count;i++) {
            String name = audioEngine.harmonyBank[i].name;
            if (name == null || name.length() == 0) {
                name = "<unnamed>";
            }
            listNames1[i] = "" + getMessage(i) + ": " + name;
        }

        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(
                new LabelArrayAdapter(
                        activity, LayoutIds.multiChoiceListItem, ViewIds.listItemText, listNames1));

        // Each row click rebuilds firstSelection from the ListView's checked positions.
        listView.setOnItemClickListener(new ReducedFirstListItemClickListener(this,
                listView, listNames1));

        // Returned unshown; ThreeBoxCopyConfirmListener calls show.
        return new MessageDialogBuilder(activity)
                .setTitle(res.getString(StringIds.threeOptionFirstSelectionTitle, targetSlotName))
                .setView(listView)
                .setPositiveButton(res.getString(StringIds.okButton),
                        new ReducedFirstListConfirmListener(this, res, copyType, targets, indexReset))
                .setNegativeButton(res.getString(StringIds.cancelButton), dismissListener)
                .create();
    }

    Dialog createSecondReducedSelectionDialog(final int copyType, final String targetSlotName,
                                              final int[] targets, final boolean indexReset) {

        secondSelection = new ArrayList();

        final Resources res = getResources();

        // Rows are 16-step groups, labelled by getHint; maxSteps is divided by 16 and the
        // remainder dropped.
        final int count = StepSequencer.maxSteps / 16;
        final String[] listNames1=new String[count];
        for (int i=0;i<count;i++) {
            listNames1[i] = getHint(i);            
        }

        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(
                new LabelArrayAdapter(
                        activity, LayoutIds.multiChoiceListItem, ViewIds.listItemText, listNames1));

        listView.setOnItemClickListener(new ReducedSecondListItemClickListener(this,
                listView, listNames1));

        return new MessageDialogBuilder(activity)
                .setTitle(res.getString(StringIds.threeOptionSecondSelectionTitle, targetSlotName))
                .setView(listView)
                .setPositiveButton(res.getString(StringIds.okButton),
                        new PositionsConfirmListener(this, res, copyType, targets, indexReset))
                .setNegativeButton(res.getString(StringIds.cancelButton), dismissListener)
                .create();
    }
}
