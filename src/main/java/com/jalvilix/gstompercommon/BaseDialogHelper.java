/*
 * Helper that the copy dialogs build on. It keeps the activity, a progress dialog helper and an
 * optional callback passed at construction, and reads the engine panel from AudioSession once at
 * that time. Its methods frame dialog sections, hide layout views the caller does not use, build
 * the four spinner entries, and format track, pattern and bank labels through IntFormat. Dialogs
 * call notifyCallback after a confirmed copy; with a null callback that call does nothing.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.audio.format.IntFormat;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.core.ActionCallback;

import java.util.ArrayList;

/**
 * Shared base of the copy dialogs: the activity they open on, the engine they copy in, the
 * progress dialog of the long copies and the callback run once a copy is confirmed.
 */
public class BaseDialogHelper
{
	/**
	 * Cancel buttons only close their dialog.
	 */
	static final DialogInterface.OnClickListener dismissListener = ScreenBase.CANCEL_LISTENER;

	/**
	 * Source of the resources read by getResources and getItems.
	 */
	final GstomperBaseActivity activity;
	final ProgressDialogHelper resourceHelper;
	/**
	 * May be null; notifyCallback checks for that.
	 */
	final ActionCallback callback;

	/**
	 * The engine is read once here, as the screens do.
	 */
	final ModulationPanel audioEngine;

	public BaseDialogHelper(GstomperBaseActivity activity, ProgressDialogHelper resourceHelper, ActionCallback callback)
	{
		this.activity = activity;
		this.resourceHelper = resourceHelper;
		this.callback = callback;
		// Reads the static AudioSession.panel only here, so a later change to that field is not
		// seen. The cast throws ClassCastException if the panel is not a ModulationPanel.
		audioEngine = (ModulationPanel) AudioSession.panel;
	}

	Resources getResources()
	{
		return activity.getResources();
	}

	/**
	 * Runs the callback handed over at creation, when there is one.
	 */
	void notifyCallback()
	{
		// A null callback is allowed and is skipped.
		if (callback != null)
		{
			callback.onAction();
		}
	}

	/**
	 * Gives a section of a copy dialog the framed background of the screens.
	 */
	void prepareView(View section)
	{
		ScreenBase.setBackgroundCompat(section, DrawableLoader.loadDrawableMaybeFilter("ctrl_frame.9.png", true));
	}

	/**
	 * Hides views of the copy dialog layout that the other of its two callers binds, so that only
	 * this caller's controls show.
	 */
	static void hideViews(View root, int... ids)
	{
		for (int id : ids)
		{
			// Each id must name a view under root, because the lookup result is used without a
			// null check.
			root.findViewById(id).setVisibility(View.GONE);
		}
	}

	/**
	 * Entries of the copy action spinner, in the order of the actions: the current track, all
	 * tracks, chosen tracks, and the same track in other banks.
	 */
	ArrayList getItems()
	{
		Resources resources = getResources();
		// The subject is fixed, and its plural is formed by appending "s", giving "tracks".
		String subject = "track";
		ArrayList items = new ArrayList();
		items.add(resources.getString(StringIds.copyModeCurrentOption, subject));
		items.add(resources.getString(StringIds.copyModeAllOption, subject + "s", subject));
		items.add(resources.getString(StringIds.copyModeListOption, subject + "s", subject));
		// The bank entry receives an empty string as its second format argument.
		items.add(resources.getString(StringIds.copyModeBankOption, subject, ""));
		return items;
	}

	/**
	 * Label of a track: one-based number.
	 */
	static String getString(int trackIndex)
	{
		return IntFormat.formatValueB(trackIndex);
	}

	/**
	 * Label of a track in the titles, the same one-based number.
	 */
	String getLocalizedString(int trackIndex)
	{
		// Delegates to getString, so titles and other labels always show the same text for a
		// track.
		return getString(trackIndex);
	}

	/**
	 * Label of a pattern: its index in hex, as the pattern lists show it.
	 */
	static String getMessage(int patternIndex)
	{
		return IntFormat.formatValueWithBase(patternIndex, 16);
	}

	/**
	 * Label of a bank of 16 patterns: a letter.
	 */
	static String getHint(int bankIndex)
	{
		return IntFormat.formatValueC(bankIndex);
	}
}
