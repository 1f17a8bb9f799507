/*
 * Maps page ids to the concrete page classes for the layout built with this factory.
 */
package com.jalvilix.vabeast;

import com.jalvilix.gstompercommon.BaseScreen;
import com.jalvilix.gstompercommon.GstomperBaseActivity;
import com.jalvilix.gstompercommon.NavigablePage;

public class PortraitPageFactory extends NavigablePage {

	
	public PortraitPageFactory(GstomperBaseActivity activity) {

		super(activity);
	}
	

	@Override
	protected BaseScreen buildScreen(int id) {
		
		// Ids are tested in order, and an id that matches none returns null. For example,
		// polySequencerId yields a MainPage and pianoRollId an ArpPanel.
		return (id == patternSettingsId) ?
				new LfoPanel(activity, patternSettingsId) :
			(id == efxSettingsId) ?
				new SynthPanel(activity, efxSettingsId) :
			(id == masterSettingsId) ?
				new EnvelopePanel(activity, masterSettingsId) :
			(id == mixerId) ?
				new FilterPanel(activity, mixerId) :
			(id == synthesizerMainId) ?
				new MixerPanel(activity, synthesizerMainId) :
			(id == polySequencerId) ?
				new MainPage(activity, polySequencerId) :
			(id == pianoRollId) ?
				new ArpPanel(activity, pianoRollId) :
			null;
	}
}
