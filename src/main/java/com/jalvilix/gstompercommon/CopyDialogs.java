/*
 * Builds the dialogs for copying pattern-related channel data from one position to others.
 * showCopyDialog presents five option checkboxes, all checked by default, plus an action spinner.
 * Its OK handler, CopyOkClickListener, either copies at once or opens the track or group picker
 * made by createTrackSelectDialog or createGroupSelectDialog. Each picker starts a fresh selection
 * list in this object. Item-click listeners rebuild that list as rows are checked, and the
 * picker's OK handler takes the list and sets the field to null.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

import android.app.Dialog;
import android.content.res.Resources;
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

/**
 * Copy dialogs
 */
public class CopyDialogs extends BaseDialogHelper
{
	/**
	 * Indices of the tracks picked as copy destinations
	 */
	ArrayList selectedTracks;
	
	/**
	 * Indices of the groups picked as copy destinations
	 */
	ArrayList selectedGroups;
	
	/**
	 * Passes all three arguments straight to BaseDialogHelper. This class adds no state beyond the
	 * two selection lists.
	 */
	public CopyDialogs(GstomperBaseActivity activity,
			ProgressDialogHelper resourceHelper, ActionCallback dialogCallback)
	{
		super(activity, resourceHelper, dialogCallback);
	}
	
	/**
	 * position identifies the copy source and is passed unchanged to every later handler.
	 * paramTitle labels the source in titles and messages. dialogExitCallback runs after an
	 * immediate copy when the engine is not busy.
	 */
	void showCopyDialog(final int position, final String paramTitle, final ActionCallback dialogExitCallback)
	{
		final Resources resources = getResources();
		
		final LayoutInflater factory = LayoutInflater.from(activity);
		
		final View dialogView = factory.inflate(LayoutIds.copyDialog, null);

		// Prepares the options container, then hides the sections of the shared copy layout that
		// this dialog does not use.
		prepareView(dialogView.findViewById(ViewIds.copyOptionsContainer));
		hideViews(dialogView, ViewIds.idleSection, ViewIds.pausedSection, ViewIds.voicesSection, ViewIds.clearAllButton, ViewIds.toggleButton);

		final CheckBox checkNotes = (CheckBox)dialogView.findViewById(ViewIds.notesCheckBox);
		final CheckBox checkVolume = (CheckBox)dialogView.findViewById(ViewIds.volumeCheckBox);
		final CheckBox checkTrigMode = (CheckBox)dialogView.findViewById(ViewIds.trigModeCheckBox);
		final CheckBox checkNoteLength = (CheckBox)dialogView.findViewById(ViewIds.noteLengthCheckBox);
		final CheckBox checkPeriod = (CheckBox)dialogView.findViewById(ViewIds.periodCheckBox);

		// Every option starts checked, so pressing OK without changes builds ChannelFlags with all
		// five values true.
		checkNotes.setChecked(true);
		checkVolume.setChecked(true);
		checkTrigMode.setChecked(true);
		checkNoteLength.setChecked(true);
		checkPeriod.setChecked(true);
		
		final View buttonSelectAll = dialogView.findViewById(ViewIds.selectAllButton);
		final View buttonSelectNone = dialogView.findViewById(ViewIds.selectNoneButton);
		
		// Select all and select none only set the five boxes to true or false. They do not touch
		// the spinner.
		final View.OnClickListener clickSelectAll = new SelectAllClickListener2(this, checkNotes, checkVolume, checkTrigMode, checkNoteLength, checkPeriod);
		final View.OnClickListener clickSelectNone = new SelectNoneClickListener(this, checkNotes, checkVolume, checkTrigMode, checkNoteLength, checkPeriod);
		
		buttonSelectAll.setOnClickListener(clickSelectAll);
		buttonSelectNone.setOnClickListener(clickSelectNone);

		final Spinner copyActionMode = (Spinner)dialogView.findViewById(ViewIds.copyActionSpinner);
		final ArrayAdapter spinnerAdapter = new ArrayAdapter(
			activity, android.R.layout.simple_spinner_item, getItems());
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		copyActionMode.setAdapter(spinnerAdapter);
		// Position 0 is the immediate copy in CopyOkClickListener, so that is the default action.
		copyActionMode.setSelection(0);
				
		// For a paramTitle of "Bass", the title argument becomes "Bass: ".
		final String trackTitle = paramTitle + ": ";
		
		final String dialogTitle = resources.getString(StringIds.copyTitleFormat, resources
			.getString(StringIds.patternRelatedLabel), trackTitle);
		
		// Same format with an empty track part, so the logged event title does not vary with the
		// source.
		final String logTitle = resources.getString(StringIds.copyTitleFormat, resources
			.getString(StringIds.patternRelatedLabel), "");
		
		new MessageDialogBuilder(activity)
			.setTitle(dialogTitle)
			.setView(dialogView)
			.setPositiveButton(resources.getString(StringIds.ok),
				new CopyOkClickListener(this, checkNotes, checkVolume,
					checkTrigMode, checkNoteLength, checkPeriod, copyActionMode, position, dialogView,
					dialogExitCallback, dialogTitle, resources, paramTitle))
			.setNegativeButton(resources.getString(StringIds.cancel), dismissListener)
			.show();
		
		activity.onEventLogged("CopyFramework", logTitle);
	}
	
	Dialog createTrackSelectDialog(final int position, final String title,
		final boolean copyNotesSelected, final boolean copyVolumeSelected,
		final boolean copyTrigSelected, final boolean copyNoteLengthSelected,
		final boolean copyPeriodSelected)
	{
		// A new list each time the dialog is built discards choices from an earlier picker.
		// TrackItemClickListener fills it and TrackCopyClickListener takes it.
		selectedTracks = new ArrayList();
		final Resources resources = getResources();
		// One row per track index from 0 to StepSequencer.maxSteps - 1, and row i maps to
		// destination track i.
		final int tracks = StepSequencer.maxSteps;
		final String[] trackNames = new String[tracks];
		for (int i = 0; i < tracks; i++)
		{
			String trackName = audioEngine.harmonyBank[i].name;
			// Null and empty names both fall back to "<unnamed>", so every row has a label after
			// its getMessage(i) prefix.
			if (trackName == null || trackName.length() == 0)
			{
				trackName = "<unnamed>";
			}
			
			trackNames[i] = getMessage(i) + ": " + trackName;
		}
		
		final ListView trackListView = new ListView(activity);
		// Multiple choice lets getCheckedItemPositions report every checked row to the item
		// listener.
		trackListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		trackListView.setItemsCanFocus(false);
		trackListView.setFastScrollEnabled(false);
		trackListView.setCacheColorHint(0);
		final LabelArrayAdapter trackAdapter = new LabelArrayAdapter(activity,
			LayoutIds.multiChoiceListItem, ViewIds.listItemLabel, trackNames);
		trackListView.setAdapter(trackAdapter);
		trackListView.setOnItemClickListener(new TrackItemClickListener(this, trackListView, trackNames));

		final Dialog trackDialog = new MessageDialogBuilder(activity)
			.setTitle(resources.getString(StringIds.pickDestinationTracksTitle, title))
			.setView(trackListView)
			.setPositiveButton(resources.getString(StringIds.ok),
				new TrackCopyClickListener(this, resources, position,
					copyNotesSelected, copyVolumeSelected, copyTrigSelected,
					copyNoteLengthSelected, copyPeriodSelected))
			.setNegativeButton(resources.getString(StringIds.cancel), dismissListener)
			.create();
		
		// Returned unshown; CopyOkClickListener calls show.
		return trackDialog;
	}
	
	Dialog createGroupSelectDialog(final int position, final String title,
		final boolean copyNotesSelected, final boolean copyVolumeSelected,
		final boolean copyTrigSelected, final boolean copyNoteLengthSelected,
		final boolean copyPeriodSelected)
	{
		// Reset for each dialog like selectedTracks, and passed on through GroupItemClickListener
		// and GroupCopyClickListener.
		selectedGroups = new ArrayList();
		final Resources resources = getResources();
		// Integer division with 16 tracks per group: 64 tracks would give 4 groups, and any tracks
		// left over after the last full 16 get no group row.
		final int groups = StepSequencer.maxSteps / 16;
		final String[] groupNames = new String[groups];
		for (int i = 0; i < groups; i++)
		{
			groupNames[i] = getHint(i);
		}
		
		final ListView groupListView = new ListView(activity);
		groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		groupListView.setItemsCanFocus(false);
		groupListView.setFastScrollEnabled(false);
		groupListView.setCacheColorHint(0);
		final LabelArrayAdapter groupAdapter = new LabelArrayAdapter(activity,
			LayoutIds.multiChoiceListItem, ViewIds.listItemLabel, groupNames);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new GroupItemClickListener(this, groupListView, groupNames));

		final Dialog groupDialog = new MessageDialogBuilder(activity)
			.setTitle(resources.getString(StringIds.pickDestinationGroupsTitle, title))
			.setView(groupListView)
			.setPositiveButton(resources.getString(StringIds.ok),
				new GroupCopyClickListener(this, resources, position,
					copyNotesSelected, copyVolumeSelected, copyTrigSelected,
					copyNoteLengthSelected, copyPeriodSelected))
			.setNegativeButton(resources.getString(StringIds.cancel), dismissListener)
			.create();
		
		return groupDialog;
	}
}
