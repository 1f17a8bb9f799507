/*
 * Builds the four-box copy dialog and the two list dialogs it can lead to, and holds the
 * selections they share. showCopyDialog wires check boxes and a mode spinner to
 * FourBoxCopyConfirmListener, which may call createFirstSelectionDialog or
 * createSecondSelectionDialog. Each of these creates a fresh selection list and a multi-choice
 * ListView whose click listener refills that list. Its OK handler then reads the list and clears
 * it. A list dialog must be created before its listeners touch the shared field.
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

public class MultiSlotCopyDialogs extends BaseDialogHelper {
    /**
     * Row indices checked in the first list dialog. It is created by createFirstSelectionDialog,
     * refilled by FirstListItemClickListener and set to null by FirstListConfirmListener.
     */
    ArrayList firstSelection;
    /**
     * Group indices checked in the second list dialog, with the same cycle through
     * SecondListItemClickListener and SecondListConfirmListener.
     */
    ArrayList secondSelection;

    /**
     * Create a new instance of MultiSlotCopyDialogs
     *
     * @param activity <code>Activity</code> context to use
     */
    public MultiSlotCopyDialogs(GstomperBaseActivity activity,
                                ProgressDialogHelper loadSelectionProgress, ActionCallback copyCallback) {
        super(activity, loadSelectionProgress, copyCallback);
    }
        
    //----------------------------------------------------------------------------------------------
    // Multiple slot copy dialog
    //----------------------------------------------------------------------------------------------

    void showCopyDialog(final int targetSlot, final String targetSlotName, final ActionCallback copyCallback) {
        final Resources res = getResources();
        // The confirm listener maps spinner positions 0 to 3 to its four modes, so the order of
        // these entries matters.
        final ArrayList str = getItems();

        final View entryView = LayoutInflater.from(activity).inflate(LayoutIds.fourOptionCopyDialog, null);
        prepareView(entryView.findViewById(ViewIds.fourOptionCopyContent));

        final CheckBox cb1s = (CheckBox)entryView.findViewById(ViewIds.fourOptionCheckBox1);
        final CheckBox cb2s = (CheckBox)entryView.findViewById(ViewIds.fourOptionCheckBox2);
        final CheckBox cb3s = (CheckBox)entryView.findViewById(ViewIds.fourOptionCheckBox3);
        final CheckBox cb4s = (CheckBox)entryView.findViewById(ViewIds.fourOptionCheckBox4);

        // All boxes start checked, so a plain OK copies indices 0, 1 and 2 with reset on.
        cb1s.setChecked(true);
        cb2s.setChecked(true);
        cb3s.setChecked(true);
        cb4s.setChecked(true);

        entryView.findViewById(ViewIds.selectAllButton).setOnClickListener(new FourBoxSelectAllListener(this, 
        		cb1s, cb2s, cb3s, cb4s));
        entryView.findViewById(ViewIds.selectNoneButton).setOnClickListener(new FourBoxSelectNoneListener(this, 
        		cb1s, cb2s, cb3s, cb4s));

        final Spinner modeSpinner = (Spinner)entryView.findViewById(ViewIds.copyModeSpinner);
        final ArrayAdapter adapter =
            new ArrayAdapter(activity,
                    android.R.layout.simple_spinner_item, str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(adapter);
        modeSpinner.setSelection(0);

        String s = res.getString(StringIds.fourOptionCopyLabel);
        // The title carries the slot name plus ": ". The logged text uses the same format with an
        // empty slot part, so the log omits the slot.
        final String pn =
        	res.getString(StringIds.copyDialogTitle, s, targetSlotName + ": ");
        final String logmsg =
        	res.getString(StringIds.copyDialogTitle, s, "");

        // entryView is also given to the confirm listener, which posts the delayed follow-up on
        // it.
        new MessageDialogBuilder(activity)
        .setTitle(pn).setView(entryView)
        .setPositiveButton(res.getString(StringIds.okButton),
                new FourBoxCopyConfirmListener(this, cb1s, cb2s, cb3s, cb4s,
                		modeSpinner, targetSlot, entryView, copyCallback,
                		pn, res, targetSlotName)
        )
        .setNegativeButton(res.getString(StringIds.cancelButton), dismissListener)
        .show();
        
        // Logged as soon as the dialog shows, so cancelled dialogs are logged too.
        activity.onEventLogged("CopyFramework", logmsg);
    }

    Dialog createFirstSelectionDialog(final int copyType, final String targetSlotName,
    		final int[] targets, final boolean indexReset) {
        
    	// A new list replaces any earlier one, so an old selection does not carry over.
    	firstSelection = new ArrayList();
	
	    final Resources res = getResources();

	    // One row per step up to StepSequencer.maxSteps, each reading harmonyBank[i], so the bank
	    // must hold at least that many entries.
	    final int count = StepSequencer.maxSteps;
        final String[] listNames1=new String[count];
        for (int i=0;i<count;i++) {
            String name = audioEngine.harmonyBank[i].name;
            // Example: if row 2 has no name, its label is getMessage(2) followed by ": <unnamed>".
            if (name == null || name.length() == 0) {
                name = "<unnamed>";
            }                            
            listNames1[i] = "" + getMessage(i) + ": " + name;
        }
        
        ListView listView = new ListView(activity);
        // In multiple-choice mode the ListView tracks checked rows itself; the click listener
        // reads them back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(
                new LabelArrayAdapter(
                        activity, LayoutIds.multiChoiceListItem, ViewIds.listItemText, listNames1));

        listView.setOnItemClickListener(new FirstListItemClickListener(this,
        		listView, listNames1));
        
        // The dialog is created, not shown; FourBoxCopyConfirmListener shows it.
        return new MessageDialogBuilder(activity)
    	.setTitle(res.getString(StringIds.fourOptionFirstSelectionTitle, targetSlotName))
        .setView(listView)
        .setPositiveButton(res.getString(StringIds.okButton),
                new FirstListConfirmListener(this, res, copyType, targets, indexReset))
        .setNegativeButton(res.getString(StringIds.cancelButton), dismissListener)
        .create();
    }

    Dialog createSecondSelectionDialog(final int copyType, final String targetSlotName,
    		final int[] targets, final boolean indexReset) {
        
    	secondSelection = new ArrayList();
	
	    final Resources res = getResources();

	    // One row per group of 16 steps; integer division drops any remainder, so a maxSteps of 40
	    // would give 2 rows.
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

        listView.setOnItemClickListener(new SecondListItemClickListener(this,
        		listView, listNames1));
        
        return new MessageDialogBuilder(activity)
    	.setTitle(res.getString(StringIds.fourOptionSecondSelectionTitle, targetSlotName))
        .setView(listView)
        .setPositiveButton(res.getString(StringIds.okButton),
                new SecondListConfirmListener(this, res, copyType, targets, indexReset))
        .setNegativeButton(res.getString(StringIds.cancelButton), dismissListener)
        .create();
    }
}
