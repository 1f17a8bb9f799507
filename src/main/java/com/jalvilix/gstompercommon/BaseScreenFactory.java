/*
 * Links screen keys, layout ids and display titles, and turns a subclass-built screen into a
 * full-size hidden view. Both static tables are keyed on the same twelve ids: screenNames goes
 * from a string key to an id, and screenTitles goes from an id to a title string. Subclasses
 * implement buildScreen. Callers go through prepareScreen, which sizes the root view to fill its
 * parent and hides it, so showing the screen is left to the caller.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.ui.TouchDispatcher;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseScreenFactory {

	public static final int
		mainScreenId       	= LayoutIds.mainScreen,
		patternSelectorId  	= LayoutIds.patternSelector,
		patternSettingsId   = LayoutIds.patternSettings,
		efxSettingsId       = LayoutIds.efxSettings,
		masterSettingsId    = LayoutIds.masterSettings,
		mixerId    			= LayoutIds.mixer,
		noteSequencerId		= LayoutIds.noteSequencer,
		trackSequencerId 	= LayoutIds.trackSequencer,
		drumPadsId			= LayoutIds.drumPads,
		synthesizerMainId	= LayoutIds.synthesizerMain,
		polySequencerId		= LayoutIds.polySequencer,
		pianoRollId			= LayoutIds.pianoRoll;
			
	/**
	 * Looks up a layout id from a string key; get returns null for a key that is not listed.
	 */
	public static Map<String, Integer> screenNames = new HashMap<String, Integer>();
	static {
		screenNames.put("mainScreen", mainScreenId);
		screenNames.put("patternSelector", patternSelectorId);
		screenNames.put("patternSettings", patternSettingsId);
		screenNames.put("efxSettings", efxSettingsId);
		screenNames.put("masterSettings", masterSettingsId);
		screenNames.put("mixer", mixerId);
		screenNames.put("noteSequencer", noteSequencerId);
		screenNames.put("trackSequencer", trackSequencerId);
		screenNames.put("drumPads", drumPadsId);
		screenNames.put("synthesizerMain", synthesizerMainId);
		screenNames.put("polySequencer", polySequencerId);
		screenNames.put("pianoRoll", pianoRollId);
	}

	//screenTitles
	public static SparseArray<String> screenTitles;
	static {
		// The capacity of 20 is only a sizing hint; twelve titles are stored.
		screenTitles = new SparseArray<String>(20);
		screenTitles.put(mainScreenId, "DrumMachine");
		screenTitles.put(patternSelectorId, "PatternSet");
		screenTitles.put(patternSettingsId, "TimingMeasure");
		screenTitles.put(efxSettingsId, "FX");
		screenTitles.put(masterSettingsId, "Master");
		screenTitles.put(mixerId, "Mixer");
		screenTitles.put(noteSequencerId, "NoteGrid");
		screenTitles.put(trackSequencerId, "TrackGrid");
		screenTitles.put(drumPadsId, "DrumPads");
		screenTitles.put(synthesizerMainId, "VABeastSynthesizer");
		screenTitles.put(polySequencerId, "PolyGrid");
		screenTitles.put(pianoRollId, "FullSizePiano");
	}

	protected TouchDispatcher touchDispatcher = new TouchDispatcher();
	protected GstomperBaseActivity activity;

	public BaseScreenFactory(GstomperBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * When buildScreen returns null for the id, the null is passed back unchanged and no view is
	 * touched.
	 */
	protected BaseScreen prepareScreen(int screenId) {

		BaseScreen screen = buildScreen(screenId);
		if (screen != null) {
			screen.rootView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The screen starts hidden even after it is attached; a later step must make it
			// visible.
			screen.rootView.setVisibility(View.INVISIBLE);
		}
		return screen;
	}

	/**
	 * Returns the screen for a layout id, or null when the subclass has none for it.
	 */
	protected abstract BaseScreen buildScreen(int screenId);

}
