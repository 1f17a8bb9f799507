/*
 * Builds the dialogs and list rows of a synth voice editor screen on top of BaseScreen. Row
 * binders style a row's content frame and attach click listeners that carry the row's voice id.
 * Dialog methods build list, tabbed and setup dialogs through MessageDialogBuilder, and each
 * confirm listener receives the parameter menu, resources and voice it works on. Menus come from
 * buildParamMenu, whose parameter numbers are the same ones bindParamControls wires to a checkbox,
 * seek bar, two buttons and a value label. The tabbed editors and the setup dialogs are kept in
 * fields, and a non-null field stops a second one from being built.
 */
package com.jalvilix.gstompercommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvilix.android.common.adapter.LabelArrayAdapter;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.curve.Curve;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.core.ActionCallback;
import com.jalvilix.core.model.AiffMarkers;

import java.util.ArrayList;

public abstract class SynthEditorDialogs extends BaseScreen
{
	static String savedTitle = null;
	static String savedMessage = null;

	/**
	 * Replaced with a new empty list at the start of showItemList, createItemDialog,
	 * showListDialog, createSelectDialog and createChoiceDialog, so whatever an earlier list
	 * dialog left in it is dropped when the next one is built.
	 */
	ArrayList itemList;

	final Handler uiHandler = new MessageHandler(this);

	final Handler refreshHandler = new ToastHandler(this);

	/**
	 * Holds the tabbed parameter editor. While it is non-null, showParamDialog builds nothing, and
	 * releaseProgressBar dismisses it without setting it back to null, so reopening needs the
	 * field cleared elsewhere.
	 */
	Dialog currentDialog = null;
	/**
	 * Set by inflateTrackPad on its first call. While it is non-null, later calls return null
	 * instead of a view.
	 */
	Dialog trackPadDialog = null;
	/**
	 * Guards showPitchBendSetup: only a null field lets the pitch bend dialog be built and shown.
	 */
	Dialog pitchBendDialog = null;
	/**
	 * Guards showModWheelDialog in the same way pitchBendDialog guards the pitch bend setup.
	 */
	Dialog modWheelDialog = null;

	/**
	 * Hands the activity and the integer straight to BaseScreen; this class adds no state of its
	 * own at construction beyond the field initialisers above.
	 */
	public SynthEditorDialogs(GstomperBaseActivity u, Integer i)
	{
		super(u, i);
	}

	/**
	 * Forwards the change to the main screen and attaches a MessageCallback that carries the same
	 * id, so the result can be matched to the control that asked for it.
	 */
	protected void updateValue(int id, int value)
	{
		mainScreen.updateValue(id, value, new MessageCallback(this, id));
	}

	/**
	 * Styles the row's content frame, then attaches a program listener and an action listener.
	 * Both listeners carry id, so each row reports which voice it belongs to.
	 */
	void bindToggleRow(View view, int id )
    {
        View frame = view.findViewById(ViewIds.contentFrame);
		styleFrame( frame );

        CustomButton btn = findPlainButton(view, ViewIds.programButton );
        btn.setOnClickListener( new ProgramClickListener(this, id) );

        btn = findPlainButton(view, ViewIds.actionButton );
        btn.setOnClickListener( new ButtonClickListener(this, id) );
    }

	/**
	 * Same pattern as bindToggleRow, but with a single action button whose listener receives the
	 * row's id.
	 */
	void bindClearRow(View view, int id )
    {
        View frame = view.findViewById(ViewIds.contentFrame);
		styleFrame( frame );

		CustomButton btn = findPlainButton(view, ViewIds.actionButton );
        btn.setOnClickListener( new ActionSendClickListener(this, id) );
    }

	/**
	 * Wires three buttons (option off, option on, open) for one row. Each listener is a separate
	 * object holding the same id.
	 */
	void bindCopyRow(View view, int id )
    {
        View frame = view.findViewById(ViewIds.contentFrame);
		styleFrame( frame );

		CustomButton btn = findPlainButton(view, ViewIds.optionOffButton );
        btn.setOnClickListener( new OptionOffClickListener(this, id) );

		btn = findPlainButton(view, ViewIds.optionOnButton );
        btn.setOnClickListener( new OptionOnClickListener(this, id) );

		btn = findPlainButton(view, ViewIds.openButton );
        btn.setOnClickListener( new DialogOpenClickListener(this, id) );
    }

	/**
	 * The optionOffButton here gets a PanelSlotClickListener, not the OptionOffClickListener that
	 * bindCopyRow uses for the same view id.
	 */
	void bindDepthRow(View view, int id )
    {
        View frame = view.findViewById(ViewIds.contentFrame);
		styleFrame( frame );

		CustomButton btn = findPlainButton(view, ViewIds.optionOffButton );
		btn.setOnClickListener( new PanelSlotClickListener(this, id) );

		btn = findPlainButton(view, ViewIds.presetButton );
        btn.setOnClickListener( new PresetClickListener(this, id) );
    }

	void bindResetRow(View view, int id )
    {
        View frame = view.findViewById(ViewIds.contentFrame);
		styleFrame( frame );

		CustomButton btn = findPlainButton(view, ViewIds.resetButton );
        btn.setOnClickListener( new ActionClickListener4(this, id) );
    }

	void bindSwitchRow(View view, int id )
    {
        View frame = view.findViewById(ViewIds.contentFrame);
		styleFrame( frame );

        CustomButton btn = findPlainButton(view, ViewIds.bounceButton );
        btn.setOnClickListener( new BounceClickListener(this, id) );
    }

	/**
	 * Wires four buttons plus a select button, and turns on the extra and select rows. Without the
	 * setVisibility calls those sub-rows keep whatever visibility the layout gives them.
	 */
	void bindEnvelopeRow(View view, int id )
    {
        View frame = view.findViewById(ViewIds.contentFrame);
		styleFrame( frame );

		CustomButton btn = findPlainButton(view, ViewIds.dialogButton );
        btn.setOnClickListener( new DialogClickListener(this, id) );

		btn = findPlainButton(view, ViewIds.menuButton );
        btn.setOnClickListener( new MenuClickListener(this, id) );

		btn = findPlainButton(view, ViewIds.infoButton );
        btn.setOnClickListener( new InfoClickListener(this, id) );

		btn = findPlainButton(view, ViewIds.extraActionButton );
        btn.setOnClickListener( new ActionClickListener2(this, id) );

		view.findViewById(ViewIds.extraRow).setVisibility(View.VISIBLE);

		btn = findPlainButton(view, ViewIds.selectButton );
        btn.setOnClickListener( new SelectClickListener(this, id) );

		view.findViewById(ViewIds.selectRow).setVisibility(View.VISIBLE);
    }

	/**
	 * Binds four toggle buttons for voice id. Each toggle's checked state is copied from a field
	 * of that voice at bind time, and its listener gets the id.
	 */
	void bindVoiceToggles(View view, int id )
    {
        View frame = view.findViewById(ViewIds.contentFrame);
		styleFrame( frame );

		// Looks the voice up in the current pattern by id. An id outside the voices array throws
		// ArrayIndexOutOfBoundsException before any toggle is bound.
		LayeredVoice voiceGroup = audioEngineRef.getCurrentPattern().voices[id];

        CustomToggleButton btnToggle = findToggleButton(view, ViewIds.sustainToggle );
        btnToggle.setOnClickListener( new PitchUpClickListener(this, id) );
        btnToggle.setChecked(voiceGroup.muted);

        btnToggle = findToggleButton(view, ViewIds.dampToggle );
        btnToggle.setOnClickListener( new PitchDownClickListener(this, id) );
        btnToggle.setChecked(voiceGroup.active);

        btnToggle = findToggleButton(view, ViewIds.enableToggle );
        btnToggle.setOnClickListener( new ClearClickListener(this, id) );
        btnToggle.setChecked(voiceGroup.enabled);

        btnToggle = findToggleButton(view, ViewIds.midiToggle );
        // Unlike the other three, this listener is also handed the voice object and the toggle
        // itself, so it can act on them directly.
        btnToggle.setOnClickListener( new MidiToggleClickListener(this, voiceGroup, id, btnToggle) );
        btnToggle.setChecked(voiceGroup.midiMode);
    }

	/**
	 * Dismisses the editor dialog if one is held. The field keeps its reference, so
	 * showParamDialog stays blocked until something else clears it.
	 */
	protected void releaseProgressBar()
	{
		if( currentDialog != null )
		{
			currentDialog.dismiss();
		}
	}

	/**
	 * Registers a RefreshCallback on the main screen. Unlike detachListener, this does not check
	 * mainScreen for null, so it needs the main screen to be set.
	 */
	protected void requestRefresh()
	{
		mainScreen.setCallback( new RefreshCallback(this) );
	}

	/**
	 * Clears the main screen's callback by passing a typed null. The cast picks the ActionCallback
	 * overload of setCallback; the null check lets this run before the main screen exists.
	 */
	protected void detachListener()
	{
		if( mainScreen != null )
		{
			mainScreen.setCallback( (ActionCallback) null );
		}
	}

	/**
	 * Opens the parameter editor with no tab requested. The listeners then receive a null tab name
	 * and decide the starting tab themselves.
	 */
	void showParamEditor(int id)
	{
		showParamDialog(id, null);
	}

	/**
	 * Builds and shows the tabbed LFO, mod env, mixer and amp env editor for voice id. It does
	 * nothing while currentDialog is non-null. Tab content is set up by the tab change and show
	 * listeners, not in this method.
	 */
	void showParamDialog(int id, String tabToShow)
	{
		if( currentDialog == null )
		{
			// The tab tags are resource strings. The same strings go to both listeners so they can
			// match a tag to its tab view.
			Resources res = getResources();

			String lfo1Id = res.getString(StringIds.tabLfo1);
			String lfo2Id = res.getString(StringIds.tabLfo2);
			String lfo3Id = res.getString(StringIds.tabLfo3);
			String modEnv1Id = res.getString(StringIds.tabModEnv1);
			String modEnv2Id = res.getString(StringIds.tabModEnv2);
			String modEnv3Id = res.getString(StringIds.tabModEnv3);
			String mixerId = res.getString(StringIds.tabMixer);
			String ampEnvId = res.getString(StringIds.tabAmpEnv);

	        LayoutInflater factory = LayoutInflater.from(activity);
	        View editorView = factory.inflate( LayoutIds.paramEditorDialog, null );
	        View lfo1Tab = editorView.findViewById(ViewIds.lfo1Tab);
	        View lfo2Tab = editorView.findViewById(ViewIds.lfo2Tab);
	        View lfo3Tab = editorView.findViewById(ViewIds.lfo3Tab);
	        View modEnv1Tab = editorView.findViewById(ViewIds.modEnv1Tab);
	        View modEnv2Tab = editorView.findViewById(ViewIds.modEnv2Tab);
	        View modEnv3Tab = editorView.findViewById(ViewIds.modEnv3Tab);
	        View mixerTab = editorView.findViewById(ViewIds.mixerTab);
	        View ampEnvTab = editorView.findViewById(ViewIds.ampEnvTab);

	        // The layout must contain a TabHost with the platform id android.R.id.tabhost, or
	        // tabHost is null and the next line throws.
	        TabHost tabHost = editorView.findViewById(android.R.id.tabhost);
	        tabHost.setOnTabChangedListener(new TabSetupChangeListener(this, tabToShow, lfo1Id, lfo1Tab, id, lfo2Id, lfo2Tab, lfo3Id, lfo3Tab, modEnv1Id, modEnv1Tab, modEnv2Id, modEnv2Tab, modEnv3Id, modEnv3Tab, mixerId, mixerTab, ampEnvId, ampEnvTab ) );

			// The show listener gets the TabHost, every tab tag and the requested tab, so tab
			// selection happens once the dialog is on screen rather than here.
			Dialog dialog = new MessageDialogBuilder(activity)
				.setOnShowListener(new TabSetupShowListener2(this, tabHost, lfo1Id, id, lfo2Id, lfo3Id, modEnv1Id, modEnv2Id, modEnv3Id, mixerId, ampEnvId, tabToShow))
				.setView( editorView )
				.create();

			// Stored before show() so that a repeat call while this dialog is up sees a non-null
			// field and returns at once.
			currentDialog = dialog;

			dialog.setOnDismissListener( new DialogDismissListener6(this) );
			dialog.show();
		}
	}

	/**
	 * setPositions receives id both as the target and as the only entry of a new one-element
	 * array, and commitEdit comes right after it.
	 */
	void resetVoice( int id )
	{
		// Copies the synth track taken by the last track copy over voice id, then shows the
		// change.
		audioEngineRef.setPositions( id, new int[] { id } );
		audioEngineRef.commitEdit();
	}

	/**
	 * Builds, but does not show, an OK/Cancel confirmation whose title is the formatted id, a
	 * colon and the copy label. Only the OK listener receives the id.
	 */
	Dialog createCopyDialog( int id )
	{
		Resources res = getResources();
		final String s_copyFw = res.getString(StringIds.copyFramework);
		String msgTitle = formatValueC(id) + ": " + s_copyFw;
		String msgBody = res.getString(StringIds.copyFrameworkMessage);

        AlertDialog dialog = new MessageDialogBuilder(activity)
				.setTitle(msgTitle)
				.setMessage(msgBody)
                .setPositiveButton(res.getString(StringIds.ok), new ConfirmClickListener(this, id) )
                .setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
                .create();

        // Logged when the dialog is built, so the event is recorded even if the user later cancels
        // or the dialog is never shown.
        activity2.onEventLogged( "CopyFramework", s_copyFw );

        return dialog;
	}

    /**
     * Full menu including FX Send; used by createSelectDialog and createChoiceDialog.
     */
    private EventBuffer buildAllParams(int groupSize)
    {
        return buildParamMenu(groupSize, false);
    }

	/**
	 * Builds the list of editable parameters as pairs of a parameter number and a label, in
	 * display order. The parameter numbers match the ones bindParamControls binds, for example 28
	 * for OSC 2 Tune. The item count comes from groupSize, not from the number of adds.
	 */
	private EventBuffer buildParamMenu(int groupSize, boolean skipFwSend)
	{
        // item count leaves out the fixed slots, and one more when "FX Send" is skipped
        int total = groupSize-2-10, numStrings = total;

        if( skipFwSend )
            numStrings--;

        EventBuffer menuItems = new EventBuffer(numStrings);

        // FX Send is parameter 3. Only callers passing false (through buildAllParams) show it.
        if( !skipFwSend )
		    menuItems.add( 3, "FX Send" );

        // From here on every entry is added no matter what skipFwSend is. List position follows
        // the order of these adds, not the parameter number.
        menuItems.add( 41, "Pitch Bend" );
        menuItems.add( 60, "Modulation Wheel" );
        menuItems.add( 61, "Sustain Pedal" );

        // The label uses a hair space (U+200A) between the module name and its digit, so the
        // labels stay compact in the list.
        menuItems.add( 4, "LFO\u200a1: Rate" );
        menuItems.add( 5, "LFO\u200a1: Depth" );
        menuItems.add( 6, "LFO\u200a2: Rate" );
        menuItems.add( 7, "LFO\u200a2: Depth" );
        menuItems.add( 8, "LFO\u200a3: Rate" );
        menuItems.add( 9, "LFO\u200a3: Depth" );

        menuItems.add( 10, "Mod Env\u200a1: Attack" );
        menuItems.add( 11, "Mod Env\u200a1: Decay" );
        menuItems.add( 12, "Mod Env\u200a1: Depth " );

        menuItems.add( 13, "Mod Env\u200a2: Attack" );
        menuItems.add( 14, "Mod Env\u200a2: Decay" );
        menuItems.add( 15, "Mod Env\u200a2: Depth" );

        // Mod Env 3 uses parameters 38 to 40, out of sequence with Mod Env 1 and 2 (10 to 15).
        // Position in the list cannot be turned into a parameter number by arithmetic.
        menuItems.add( 38, "Mod Env\u200a3: Attack" );
        menuItems.add( 39, "Mod Env\u200a3: Decay" );
        menuItems.add( 40, "Mod Env\u200a3: Depth" );

		menuItems.add( 26, "OSC\u200a1: Shape1" );
		menuItems.add( 27, "OSC\u200a2: Shape2" );
		menuItems.add( 28, "OSC\u200a2: Tune" );
		menuItems.add( 29, "OSC\u200a2: FineTune" );
		menuItems.add( 30, "OSC Mix 1/2" );
        menuItems.add( 31, "OSC Mod: Depth" );

        menuItems.add( 32, "Filter\u200a1: Cutoff" );
        menuItems.add( 33, "Filter\u200a1: Resonance" );

		menuItems.add( 21, "Filter\u200a1 Env: Attack" );
		menuItems.add( 22, "Filter\u200a1 Env: Decay" );
        menuItems.add( 23, "Filter\u200a1 Env: Sustain" );
        menuItems.add( 24, "Filter\u200a1 Env: Release" );
		menuItems.add( 25, "Filter\u200a1 Env: Depth" );

        menuItems.add( 58, "Filter\u200a2: Cutoff" );
        menuItems.add( 59, "Filter\u200a2: Resonance" );

        menuItems.add( 53, "Filter\u200a2 Env: Attack" );
        menuItems.add( 54, "Filter\u200a2 Env: Decay" );
        menuItems.add( 55, "Filter\u200a2 Env: Sustain" );
        menuItems.add( 56, "Filter\u200a2 Env: Release" );
        menuItems.add( 57, "Filter\u200a2 Env: Depth" );

		menuItems.add( 34, "Vibrato: Rate" );
		menuItems.add( 35, "Vibrato: Depth" );

        menuItems.add( 52, "Unison: Detune" );
        // Parameter 0 sits in the Unison group near the end of the list, another case where list
        // order and parameter numbers differ.
        menuItems.add( 0, "Unison: Spread" );

		menuItems.add( 36, "Glide: Rate" );
		menuItems.add( 37, "Arpeggio: Rate" );

		menuItems.add( 16, "Amp Env: Attack" );
		menuItems.add( 17, "Amp Env: Decay" );
		menuItems.add( 18, "Amp Env: Sustain" );
		menuItems.add( 19, "Amp Env: Release" );
		menuItems.add( 20, "Amp Env: Level" );

		return menuItems;
	}

	/**
	 * Shows a settings view from createSettingsView in an OK/Cancel dialog titled by the formatted
	 * id. Only the OK listener receives the id.
	 */
	void showInfoDialog( final int id )
	{
		Resources res = getResources();

		View v = createSettingsView();

		new MessageDialogBuilder(activity)
				.setTitle( formatValueC(id) + ": " + res.getString(StringIds.settingsTitle) )
				.setView( v )
				.setPositiveButton(res.getString(StringIds.ok), new ActionClickListener3(this, id))
				.setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
				.show();
	}

	/**
	 * Shows a multi-select list of the voice's parameters without FX Send. The list listener and
	 * the OK listener share the same menuItems buffer.
	 */
	void showItemList( final int id )
	{
		itemList = new ArrayList<>();

		Resources res = getResources();

		// The voice's depth sizes the menu; an id outside the voices array throws before any view
		// is built.
		NoteGridPart voiceGroup = audioEngineRef.getCurrentPattern().voices[id];
		EventBuffer menuItems = buildParamMenu(voiceGroup.depth, true);

		ListView view = new ListView( activity );

	    // Multiple choice lets several parameters be ticked. Unfocusable items keep taps going to
	    // the list's item click listener, and a zero cache colour hint stops the list from
	    // painting a solid fill behind items while scrolling.
	    view.setChoiceMode( AbsListView.CHOICE_MODE_MULTIPLE );
	    view.setItemsCanFocus( false );
	    view.setFastScrollEnabled(false);
	    view.setCacheColorHint(0);
        // The adapter shows menuItems.strings, so a list position indexes the same buffer that the
        // click and confirm listeners receive.
        view.setAdapter( new LabelArrayAdapter(activity, LayoutIds.paramListItem, ViewIds.listItemLabel, menuItems.strings) );
	    view.setOnItemClickListener( new ListSelectionListener(this, view, menuItems) );

		new MessageDialogBuilder(activity)
				.setTitle( formatValueC(id) + ": " + res.getString(StringIds.settingsTitle) )
				.setView( view )
                .setPositiveButton(res.getString(StringIds.ok), new ParamRemoveDialogListener(this, menuItems, res, id))
                .setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
				.show();
	}

	/**
	 * Builds, but does not show, one of two dialogs. If the engine's enabled2 flag is set, it
	 * gives a message with only Cancel; otherwise it gives the multi-select parameter list without
	 * FX Send.
	 */
	Dialog createItemDialog(final int id)
	{
		itemList = new ArrayList<>();

        Dialog dialog;

		Resources res = getResources();

		// In this branch no parameter list is built and no voice is read, so id is not used.
		if( audioEngineRef.enabled2 )
		{
			dialog = new MessageDialogBuilder(activity)
					.setTitle( res.getString(StringIds.noItemsTitle) )
					.setMessage( res.getString(StringIds.noItemsMessage) )
					.setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
					.create();
		}
		else
		{
			NoteGridPart voiceGroup = audioEngineRef.getCurrentPattern().voices[id];

			EventBuffer menuItems = buildParamMenu(voiceGroup.depth, true);

			ListView view = new ListView( activity );

		    view.setChoiceMode( AbsListView.CHOICE_MODE_MULTIPLE );
		    view.setItemsCanFocus( false );
		    view.setFastScrollEnabled(false);
		    view.setCacheColorHint(0);
            view.setAdapter( new LabelArrayAdapter(activity, LayoutIds.paramListItem, ViewIds.listItemLabel, menuItems.strings) );
		    // Same list setup as showItemList, but with the B variants of the click and confirm
		    // listeners.
		    view.setOnItemClickListener( new ListSelectionListenerB(this, view, menuItems) );

		    dialog = new MessageDialogBuilder(activity)
					.setTitle( formatValueC(id) + ": " + res.getString(StringIds.itemSelectTitle) )
					.setView( view )
                    .setPositiveButton(res.getString(StringIds.ok), new ParamRemoveDialogListenerB(this, menuItems, res, id))
                    .setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
					.create();
		}

        return dialog;
	}

	/**
	 * Shows the view from createOscilloscopeView in an OK/Cancel dialog under the curve title. The
	 * OK listener receives the id.
	 */
	void showCustomDialog(int id)
	{
		Resources res = getResources();

		View v = createOscilloscopeView();

		new MessageDialogBuilder(activity)
				.setTitle( formatValueC(id) + ": " + res.getString(StringIds.curveTitle) )
				.setView( v )
                .setPositiveButton(res.getString(StringIds.ok), new ResetClickListener3(this, id))
				.setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
				.show();
	}

	/**
	 * Same multi-select list as showItemList, without FX Send and under the curve title. The
	 * confirm listener receives the curve as well, so the chosen parameters and that curve travel
	 * together.
	 */
	void showListDialog(final int id, final Curve curve)
	{
		itemList = new ArrayList<>();

		Resources res = getResources();

		NoteGridPart voiceGroup = audioEngineRef.getCurrentPattern().voices[id];
		EventBuffer menuItems = buildParamMenu(voiceGroup.depth, true);

		ListView view = new ListView( activity );

	    view.setChoiceMode( AbsListView.CHOICE_MODE_MULTIPLE );
	    view.setItemsCanFocus( false );
	    view.setFastScrollEnabled(false);
	    view.setCacheColorHint(0);
        view.setAdapter( new LabelArrayAdapter(activity, LayoutIds.paramListItem, ViewIds.listItemLabel, menuItems.strings) );
	    view.setOnItemClickListener( new ListSelectionListenerC(this, view, menuItems) );

		new MessageDialogBuilder(activity)
				.setTitle( formatValueC(id) + ": " + res.getString(StringIds.curveTitle) )
				.setView( view )
                .setPositiveButton(res.getString(StringIds.ok), new ParamApplyDialogListener(this, menuItems, res, id, curve))
				.setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
				.show();
	}

	/**
	 * Builds, but does not show, a multi-select list of every parameter including FX Send, under
	 * the send title. The confirm listener gets the voice object itself rather than id.
	 */
	Dialog createSelectDialog( final int id )
	{
		itemList = new ArrayList<>();

		Resources res = getResources();

		NoteGridPart group = audioEngineRef.getCurrentPattern().voices[id];
		EventBuffer menuItems = buildAllParams(group.depth);

		ListView view = new ListView( activity );

	    view.setChoiceMode( AbsListView.CHOICE_MODE_MULTIPLE );
	    view.setItemsCanFocus( false );
	    view.setFastScrollEnabled(false);
	    view.setCacheColorHint(0);
        view.setAdapter( new LabelArrayAdapter( activity, LayoutIds.paramListItem, ViewIds.listItemLabel, menuItems.strings ) );
	    view.setOnItemClickListener( new ListSelectionListenerD(this, view, menuItems) );

        return new MessageDialogBuilder(activity)
				.setTitle( formatValueC(id) + ": " + res.getString(StringIds.sendParamsTitle) )
				.setView( view )
                .setPositiveButton(res.getString(StringIds.ok), new ParamSendDialogListener(this, menuItems, res, group))
                .setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
				.create();
	}

	/**
	 * Same construction as createSelectDialog, but titled for clearing and confirmed by
	 * ParamClearDialogListener, which also receives the voice object.
	 */
	Dialog createChoiceDialog( final int id )
	{
		itemList = new ArrayList<>();

		Resources res = getResources();

		NoteGridPart group = audioEngineRef.getCurrentPattern().voices[id];
		EventBuffer menuItems = buildAllParams(group.depth);

		ListView view = new ListView( activity );

	    view.setChoiceMode( AbsListView.CHOICE_MODE_MULTIPLE );
	    view.setItemsCanFocus( false );
	    view.setFastScrollEnabled(false);
	    view.setCacheColorHint(0);
        view.setAdapter( new LabelArrayAdapter( activity, LayoutIds.paramListItem, ViewIds.listItemLabel, menuItems.strings ) );
	    view.setOnItemClickListener( new ListSelectionListenerE(this, view, menuItems) );

        return new MessageDialogBuilder(activity)
				.setTitle( formatValueC(id) + ": " + res.getString(StringIds.clearParamsTitle) )
				.setView( view )
                .setPositiveButton(res.getString(StringIds.ok), new ParamClearDialogListener(this, menuItems, res, group))
                .setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER )
				.create();
	}

	/**
	 * Inflates the given layout and wraps it in a new dialog the first time only. It does not show
	 * the dialog. Once trackPadDialog is set, it returns null, so callers must handle a null view.
	 */
	View inflateTrackPad( int layoutID )
	{
		View v = null;

		if( trackPadDialog == null )
		{
			LayoutInflater factory = LayoutInflater.from(activity);
			v = factory.inflate( layoutID, null );

			View frame = v.findViewById(ViewIds.contentFrame);
			styleFrame(frame);

			GstBaseApplication app = activity2.getGstApplication();
			// attachBanner may return null, in which case the pad is built without a banner.
			RelativeLayout bannerView = app.attachBanner( 14, "TrackPad" );

			if( bannerView != null )
			{
				// The same content frame is looked up again, this time as a ViewGroup. Index 0
				// puts the banner before the frame's existing children.
				ViewGroup secondFrame = v.findViewById(ViewIds.contentFrame);
				secondFrame.addView( bannerView, 0 );
			}

			trackPadDialog = new MessageDialogBuilder(activity)
				.setView( v )
				.create();

			// The dismiss listener receives the application object, whose attachBanner supplied
			// the banner above.
			trackPadDialog.setOnDismissListener( new DismissClearListener(this, app) );
		}

		return v;
	}

	/**
	 * Builds and shows a dialog with two rows, pitch bend up and down range. Each row has a value
	 * label, a seek bar, and decrement and increment buttons. It does nothing while
	 * pitchBendDialog is non-null.
	 */
	void showPitchBendSetup()
	{
		if( pitchBendDialog == null )
		{
			LayoutInflater factory = LayoutInflater.from(activity);
			View v = factory.inflate( LayoutIds.pitchBendDialog, null );

			View frame = v.findViewById(ViewIds.contentFrame);
			styleFrame(frame);

			// The default preferences are handed to every listener below, so the listeners are the
			// ones that store changes.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			int valueMin = 0;
			// Both ranges run from 0 to 24, so each seek bar's max is 24 and its progress equals
			// the range value directly.
			final int valueMax = 24;

			// The starting value is read from a static field of AudioSourceVoice, not from the
			// preferences.
			int pitchBendSetting = AudioSourceVoice.pitchBendUpRange;
			final TextView pitchBendUpTextView = v.findViewById(ViewIds.pitchBendUpValue);
			pitchBendUpTextView.setText( String.valueOf(pitchBendSetting) );

			SeekBar pitchBendSeekBar = v.findViewById(ViewIds.pitchBendUpSeek);
			pitchBendSeekBar.setMax(valueMax - valueMin);
			// Progress is the value minus valueMin. With valueMin 0, a range of 12 becomes
			// progress 12.
			pitchBendSeekBar.setProgress(pitchBendSetting - valueMin);
			pitchBendSeekBar.setOnSeekBarChangeListener( new PitchBendRangeSeekListener(this, pitchBendUpTextView, sp) );

			View pitchBendDecButton = v.findViewById(ViewIds.pitchBendUpDecButton);
			pitchBendDecButton.setOnClickListener( new PitchBendDecrementListener(this, pitchBendUpTextView, pitchBendSeekBar, sp) );

			View pitchBendIncButton = v.findViewById(ViewIds.pitchBendUpIncButton);
			pitchBendIncButton.setOnClickListener( new PitchBendIncrementListener(this, pitchBendUpTextView, pitchBendSeekBar, sp) );

			// The same local is reused for the down range. From here on, every control belongs to
			// the second row.
			pitchBendSetting = AudioSourceVoice.pitchBendDownRange;

			final TextView pitchBendDownTextView = v.findViewById(ViewIds.pitchBendDownValue);
			pitchBendDownTextView.setText( String.valueOf(pitchBendSetting) );

			SeekBar pitchBendDownSeekBar = v.findViewById(ViewIds.pitchBendDownSeek);
			pitchBendDownSeekBar.setMax(valueMax - valueMin);
			pitchBendDownSeekBar.setProgress(pitchBendSetting - valueMin);
			pitchBendDownSeekBar.setOnSeekBarChangeListener( new PitchBendDownSeekListener(this, pitchBendDownTextView, sp) );

			View pitchBendDownDecButton = v.findViewById(ViewIds.pitchBendDownDecButton);
			pitchBendDownDecButton.setOnClickListener( new PitchBendDownClickListener(this, pitchBendDownTextView, pitchBendDownSeekBar, sp) );

			View pitchBendDownIncButton = v.findViewById(ViewIds.pitchBendDownIncButton);
			pitchBendDownIncButton.setOnClickListener( new PitchBendUpClickListener(this, pitchBendDownTextView, pitchBendDownSeekBar, sp) );

			Dialog dialog = new MessageDialogBuilder(activity)
				.setView( v )
				.create();

			// Stored before show() so a second call while this dialog is up returns without
			// building another.
			pitchBendDialog = dialog;

			dialog.setOnDismissListener( new ModalDismissListener(this) );
			dialog.show();

			// Logged only when a new dialog is built, not when the call is skipped because one
			// already exists.
			activity2.onEventLogged( "PitchBend", "SETUP" );
		}
	}

	/**
	 * Binds one parameter's controls to the voice's sequence data. It picks a value range (and for
	 * some parameters a label) from paramNo, sets the checkbox from whether the value is non-zero,
	 * and maps the value onto the seek bar as an offset from valueMin. Every listener gets the
	 * sequence, paramNo and the range ends it needs.
	 */
	void bindParamControls( CheckBox checkBtn, SeekBar seekBar, Button decBtn, Button incBtn, TextView valueView, int paramNo, NoteGridPart voiceGroup )
	{
		final AiffMarkers p = voiceGroup.sequence;
		// The starting value comes from the voice's sequence at paramNo. Every control below is
		// initialised from this one number.
		int initialValue = p.get( paramNo, 0 );
		int valueMin;
		int valueMax;

		// Each case must assign both valueMin and valueMax, because the seek bar setup after the
		// switch reads both.
		switch(paramNo)
		{
		case 28:
		case 29:
			{
				// Tune parameters span -126 to 126, so the seek bar max is 252 and a value of 0
				// sits at progress 126.
				valueMin = -126;
				valueMax = 126;

                Resources res = getResources();

                // The label depends on static parameter 29. Value 5 uses the type 5 labels. Value
                // 4 uses the type 4 labels unless static parameter 30 is 1, in which case it uses
                // the plain labels. Any other value uses the plain labels.
                switch( voiceGroup.part.getStaticParameter(29) )
                {
                case 4:
                    {
                        if( voiceGroup.part.getStaticParameter(30) == 1 )
                        {
                            checkBtn.setText( res.getString((paramNo==28)?StringIds.coarseTuneLabel:StringIds.fineTuneLabel) );
                        }
                        else
                        {
                            checkBtn.setText( res.getString((paramNo==28)?StringIds.coarseTuneType4Label:StringIds.fineTuneType4Label) );
                        }
                    }
                    break;

                case 5:
                    {
                        checkBtn.setText( res.getString((paramNo==28)?StringIds.coarseTuneType5Label:StringIds.fineTuneType5Label) );
                    }
                    break;

                default:
                    {
                        checkBtn.setText( res.getString((paramNo==28)?StringIds.coarseTuneLabel:StringIds.fineTuneLabel) );
                    }
                    break;
                }
			}
			break;

		case 30:
			{
				// Parameter 30 (OSC Mix in the menu) spans -200 to 200, giving a seek bar max of
				// 400.
				valueMin = -200;
				valueMax = 200;
			}
			break;

		case 33:
			{
				valueMin = -100;
				valueMax = 100;

				Resources res = getResources();

				// Static parameter 35 values 5 and 6 switch Filter 1 Resonance to its alternative
				// label; any other value keeps the standard one.
				switch( voiceGroup.part.getStaticParameter(35) )
				{
				case 5:
				case 6:
					{
						checkBtn.setText( res.getString(StringIds.filter1ResonanceAltLabel) );
					}
					break;

				default:
					{
						checkBtn.setText( res.getString(StringIds.filter1ResonanceLabel) );
					}
					break;
				}
			}
			break;

		case 59:
			{
				valueMin = -100;
				valueMax = 100;

				Resources res = getResources();

				// Filter 2 Resonance reads static parameter 58 instead, with the same 5 and 6
				// rule.
				switch( voiceGroup.part.getStaticParameter(58) )
				{
				case 5:
				case 6:
					{
						checkBtn.setText( res.getString(StringIds.filter2ResonanceAltLabel) );
					}
					break;

				default:
					{
						checkBtn.setText( res.getString(StringIds.filter2ResonanceLabel) );
					}
					break;
				}
			}
			break;

		default:
			{
				// Every other parameter spans -100 to 100, a seek bar max of 200.
				valueMin = -100;
				valueMax = 100;
			}
			break;
		}

		// The checkbox is ticked whenever the stored value is non-zero, so a value of exactly 0
		// shows unticked.
		checkBtn.setChecked( (initialValue != 0) );
		checkBtn.setOnClickListener( new CheckedToggleListener(this, p, paramNo, seekBar, valueMin, voiceGroup) );

		decBtn.setOnClickListener(new ValueIncrementListener(this, p, paramNo, valueMax, checkBtn, valueView, seekBar, valueMin, voiceGroup));
		incBtn.setOnClickListener(new ValueDecrementListener(this, p, paramNo, valueMin, checkBtn, valueView, seekBar, voiceGroup));

		// The seek bar stores value minus valueMin. Example: the default range with value -40
		// gives max 200 and progress 60. This offset is why valueMin is passed to the seek,
		// checkbox and button listeners.
		seekBar.setMax(valueMax - valueMin);
		seekBar.setProgress(initialValue - valueMin);
		seekBar.setOnSeekBarChangeListener( new ValueSeekListener(this, valueMin, p, paramNo, checkBtn, valueView, voiceGroup) );

		// The label is filled once here from the starting value. Later updates are up to the
		// listeners that receive valueView.
		valueView.setText( ValueFormat.formatSignedInt(initialValue) );
	}

	/**
	 * Styles the three LFO panels and binds rate and depth for LFOs 1 to 3 (parameters 4 to 9).
	 */
	void createLed( View rootView )
	{
		styleFrame( rootView.findViewById(ViewIds.lfoPanel1) );
		styleFrame( rootView.findViewById(ViewIds.lfoPanel2) );
		styleFrame( rootView.findViewById(ViewIds.lfoPanel3) );

		// Binds the engine's current voice rather than a voice chosen by id, so the controls edit
		// whichever voice is current at the time of the call.
		NoteGridPart voiceGroup = audioEngineRef.getCurrentVoice();

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.lfo1RateCheck), (SeekBar) rootView.findViewById(ViewIds.lfo1RateSeek), (Button) rootView.findViewById(ViewIds.lfo1RateUpButton), (Button) rootView.findViewById(ViewIds.lfo1RateDownButton), (TextView) rootView.findViewById(ViewIds.lfo1RateValue), 4, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.lfo1DepthCheck), (SeekBar) rootView.findViewById(ViewIds.lfo1DepthSeek), (Button) rootView.findViewById(ViewIds.lfo1DepthUpButton), (Button) rootView.findViewById(ViewIds.lfo1DepthDownButton), (TextView) rootView.findViewById(ViewIds.lfo1DepthValue), 5, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.lfo2RateCheck), (SeekBar) rootView.findViewById(ViewIds.lfo2RateSeek), (Button) rootView.findViewById(ViewIds.lfo2RateUpButton), (Button) rootView.findViewById(ViewIds.lfo2RateDownButton), (TextView) rootView.findViewById(ViewIds.lfo2RateValue), 6, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.lfo2DepthCheck), (SeekBar) rootView.findViewById(ViewIds.lfo2DepthSeek), (Button) rootView.findViewById(ViewIds.lfo2DepthUpButton), (Button) rootView.findViewById(ViewIds.lfo2DepthDownButton), (TextView) rootView.findViewById(ViewIds.lfo2DepthValue), 7, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.lfo3RateCheck), (SeekBar) rootView.findViewById(ViewIds.lfo3RateSeek), (Button) rootView.findViewById(ViewIds.lfo3RateUpButton), (Button) rootView.findViewById(ViewIds.lfo3RateDownButton), (TextView) rootView.findViewById(ViewIds.lfo3RateValue), 8, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.lfo3DepthCheck), (SeekBar) rootView.findViewById(ViewIds.lfo3DepthSeek), (Button) rootView.findViewById(ViewIds.lfo3DepthUpButton), (Button) rootView.findViewById(ViewIds.lfo3DepthDownButton), (TextView) rootView.findViewById(ViewIds.lfo3DepthValue), 9, voiceGroup);
	}

	/**
	 * Styles the three mod env panels and binds attack, decay and depth for envelopes 1 and 2 (10
	 * to 15) and envelope 3 (38 to 40).
	 */
	void bindModEnvControls( View rootView )
	{
		styleFrame( rootView.findViewById(ViewIds.modEnvPanel1) );
		styleFrame( rootView.findViewById(ViewIds.modEnvPanel2) );
		styleFrame( rootView.findViewById(ViewIds.modEnvPanel3) );

		NoteGridPart voiceGroup = audioEngineRef.getCurrentVoice();

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv1AttackCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv1AttackSeek), (Button) rootView.findViewById(ViewIds.modEnv1AttackUpButton), (Button) rootView.findViewById(ViewIds.modEnv1AttackDownButton), (TextView) rootView.findViewById(ViewIds.modEnv1AttackValue), 10, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv1DecayCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv1DecaySeek), (Button) rootView.findViewById(ViewIds.modEnv1DecayUpButton), (Button) rootView.findViewById(ViewIds.modEnv1DecayDownButton), (TextView) rootView.findViewById(ViewIds.modEnv1DecayValue), 11, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv1DepthCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv1DepthSeek), (Button) rootView.findViewById(ViewIds.modEnv1DepthUpButton), (Button) rootView.findViewById(ViewIds.modEnv1DepthDownButton), (TextView) rootView.findViewById(ViewIds.modEnv1DepthValue), 12, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv2AttackCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv2AttackSeek), (Button) rootView.findViewById(ViewIds.modEnv2AttackUpButton), (Button) rootView.findViewById(ViewIds.modEnv2AttackDownButton), (TextView) rootView.findViewById(ViewIds.modEnv2AttackValue), 13, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv2DecayCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv2DecaySeek), (Button) rootView.findViewById(ViewIds.modEnv2DecayUpButton), (Button) rootView.findViewById(ViewIds.modEnv2DecayDownButton), (TextView) rootView.findViewById(ViewIds.modEnv2DecayValue), 14, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv2DepthCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv2DepthSeek), (Button) rootView.findViewById(ViewIds.modEnv2DepthUpButton), (Button) rootView.findViewById(ViewIds.modEnv2DepthDownButton), (TextView) rootView.findViewById(ViewIds.modEnv2DepthValue), 15, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv3AttackCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv3AttackSeek), (Button) rootView.findViewById(ViewIds.modEnv3AttackUpButton), (Button) rootView.findViewById(ViewIds.modEnv3AttackDownButton), (TextView) rootView.findViewById(ViewIds.modEnv3AttackValue), 38, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv3DecayCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv3DecaySeek), (Button) rootView.findViewById(ViewIds.modEnv3DecayUpButton), (Button) rootView.findViewById(ViewIds.modEnv3DecayDownButton), (TextView) rootView.findViewById(ViewIds.modEnv3DecayValue), 39, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.modEnv3DepthCheck), (SeekBar) rootView.findViewById(ViewIds.modEnv3DepthSeek), (Button) rootView.findViewById(ViewIds.modEnv3DepthUpButton), (Button) rootView.findViewById(ViewIds.modEnv3DepthDownButton), (TextView) rootView.findViewById(ViewIds.modEnv3DepthValue), 40, voiceGroup);
	}

	/**
	 * Binds both oscillator panels. Parameters 28 and 29 get the ±126 range and variable labels,
	 * and parameter 30 gets ±200.
	 */
	void bindOscControls( View rootView )
	{
		styleFrame( rootView.findViewById(ViewIds.oscPanel1) );
		styleFrame( rootView.findViewById(ViewIds.oscPanel2) );

		NoteGridPart voiceGroup = audioEngineRef.getCurrentVoice();

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.osc1ShapeCheck), (SeekBar) rootView.findViewById(ViewIds.osc1ShapeSeek), (Button) rootView.findViewById(ViewIds.osc1ShapeUpButton), (Button) rootView.findViewById(ViewIds.osc1ShapeDownButton), (TextView) rootView.findViewById(ViewIds.osc1ShapeValue), 26, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.osc2ShapeCheck), (SeekBar) rootView.findViewById(ViewIds.osc2ShapeSeek), (Button) rootView.findViewById(ViewIds.osc2ShapeUpButton), (Button) rootView.findViewById(ViewIds.osc2ShapeDownButton), (TextView) rootView.findViewById(ViewIds.osc2ShapeValue), 27, voiceGroup);

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.osc2TuneCheck), (SeekBar) rootView.findViewById(ViewIds.osc2TuneSeek), (Button) rootView.findViewById(ViewIds.osc2TuneUpButton), (Button) rootView.findViewById(ViewIds.osc2TuneDownButton), (TextView) rootView.findViewById(ViewIds.osc2TuneValue), 28, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.osc2FineTuneCheck), (SeekBar) rootView.findViewById(ViewIds.osc2FineTuneSeek), (Button) rootView.findViewById(ViewIds.osc2FineTuneUpButton), (Button) rootView.findViewById(ViewIds.osc2FineTuneDownButton), (TextView) rootView.findViewById(ViewIds.osc2FineTuneValue), 29, voiceGroup);

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.oscModDepthCheck), (SeekBar) rootView.findViewById(ViewIds.oscModDepthSeek), (Button) rootView.findViewById(ViewIds.oscModDepthUpButton), (Button) rootView.findViewById(ViewIds.oscModDepthDownButton), (TextView) rootView.findViewById(ViewIds.oscModDepthValue), 31, voiceGroup);
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.oscMixCheck), (SeekBar) rootView.findViewById(ViewIds.oscMixSeek), (Button) rootView.findViewById(ViewIds.oscMixUpButton), (Button) rootView.findViewById(ViewIds.oscMixDownButton), (TextView) rootView.findViewById(ViewIds.oscMixValue), 30, voiceGroup);
	}

	/**
	 * Binds filter 1 cutoff and resonance (32, 33) and its envelope (21 to 25). Parameter 33 takes
	 * its label from static parameter 35.
	 */
	void bindFilter1Controls( View rootView )
	{
		styleFrame( rootView.findViewById(ViewIds.filter1Panel1) );
		styleFrame( rootView.findViewById(ViewIds.filter1Panel2) );

		NoteGridPart voiceGroup = audioEngineRef.getCurrentVoice();

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter1CutoffCheck), (SeekBar) rootView.findViewById(ViewIds.filter1CutoffSeek), (Button) rootView.findViewById(ViewIds.filter1CutoffUpButton), (Button) rootView.findViewById(ViewIds.filter1CutoffDownButton), (TextView) rootView.findViewById(ViewIds.filter1CutoffValue), 32, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter1ResonanceCheck), (SeekBar) rootView.findViewById(ViewIds.filter1ResonanceSeek), (Button) rootView.findViewById(ViewIds.filter1ResonanceUpButton), (Button) rootView.findViewById(ViewIds.filter1ResonanceDownButton), (TextView) rootView.findViewById(ViewIds.filter1ResonanceValue), 33, voiceGroup );

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter1EnvAttackCheck), (SeekBar) rootView.findViewById(ViewIds.filter1EnvAttackSeek), (Button) rootView.findViewById(ViewIds.filter1EnvAttackUpButton), (Button) rootView.findViewById(ViewIds.filter1EnvAttackDownButton), (TextView) rootView.findViewById(ViewIds.filter1EnvAttackValue), 21, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter1EnvDecayCheck), (SeekBar) rootView.findViewById(ViewIds.filter1EnvDecaySeek), (Button) rootView.findViewById(ViewIds.filter1EnvDecayUpButton), (Button) rootView.findViewById(ViewIds.filter1EnvDecayDownButton), (TextView) rootView.findViewById(ViewIds.filter1EnvDecayValue), 22, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter1EnvSustainCheck), (SeekBar) rootView.findViewById(ViewIds.filter1EnvSustainSeek), (Button) rootView.findViewById(ViewIds.filter1EnvSustainUpButton), (Button) rootView.findViewById(ViewIds.filter1EnvSustainDownButton), (TextView) rootView.findViewById(ViewIds.filter1EnvSustainValue), 23, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter1EnvReleaseCheck), (SeekBar) rootView.findViewById(ViewIds.filter1EnvReleaseSeek), (Button) rootView.findViewById(ViewIds.filter1EnvReleaseUpButton), (Button) rootView.findViewById(ViewIds.filter1EnvReleaseDownButton), (TextView) rootView.findViewById(ViewIds.filter1EnvReleaseValue), 24, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter1EnvDepthCheck), (SeekBar) rootView.findViewById(ViewIds.filter1EnvDepthSeek), (Button) rootView.findViewById(ViewIds.filter1EnvDepthUpButton), (Button) rootView.findViewById(ViewIds.filter1EnvDepthDownButton), (TextView) rootView.findViewById(ViewIds.filter1EnvDepthValue), 25, voiceGroup );
	}

	/**
	 * Binds filter 2 cutoff and resonance (58, 59) and its envelope (53 to 57). Parameter 59 takes
	 * its label from static parameter 58.
	 */
	void bindFilter2Controls( View rootView )
	{
		styleFrame( rootView.findViewById(ViewIds.filter2Panel1) );
		styleFrame( rootView.findViewById(ViewIds.filter2Panel2) );

		NoteGridPart voiceGroup = audioEngineRef.getCurrentVoice();

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter2CutoffCheck), (SeekBar) rootView.findViewById(ViewIds.filter2CutoffSeek), (Button) rootView.findViewById(ViewIds.filter2CutoffUpButton), (Button) rootView.findViewById(ViewIds.filter2CutoffDownButton), (TextView) rootView.findViewById(ViewIds.filter2CutoffValue), 58, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter2ResonanceCheck), (SeekBar) rootView.findViewById(ViewIds.filter2ResonanceSeek), (Button) rootView.findViewById(ViewIds.filter2ResonanceUpButton), (Button) rootView.findViewById(ViewIds.filter2ResonanceDownButton), (TextView) rootView.findViewById(ViewIds.filter2ResonanceValue), 59, voiceGroup );

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter2EnvAttackCheck), (SeekBar) rootView.findViewById(ViewIds.filter2EnvAttackSeek), (Button) rootView.findViewById(ViewIds.filter2EnvAttackUpButton), (Button) rootView.findViewById(ViewIds.filter2EnvAttackDownButton), (TextView) rootView.findViewById(ViewIds.filter2EnvAttackValue), 53, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter2EnvDecayCheck), (SeekBar) rootView.findViewById(ViewIds.filter2EnvDecaySeek), (Button) rootView.findViewById(ViewIds.filter2EnvDecayUpButton), (Button) rootView.findViewById(ViewIds.filter2EnvDecayDownButton), (TextView) rootView.findViewById(ViewIds.filter2EnvDecayValue), 54, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter2EnvSustainCheck), (SeekBar) rootView.findViewById(ViewIds.filter2EnvSustainSeek), (Button) rootView.findViewById(ViewIds.filter2EnvSustainUpButton), (Button) rootView.findViewById(ViewIds.filter2EnvSustainDownButton), (TextView) rootView.findViewById(ViewIds.filter2EnvSustainValue), 55, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter2EnvReleaseCheck), (SeekBar) rootView.findViewById(ViewIds.filter2EnvReleaseSeek), (Button) rootView.findViewById(ViewIds.filter2EnvReleaseUpButton), (Button) rootView.findViewById(ViewIds.filter2EnvReleaseDownButton), (TextView) rootView.findViewById(ViewIds.filter2EnvReleaseValue), 56, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.filter2EnvDepthCheck), (SeekBar) rootView.findViewById(ViewIds.filter2EnvDepthSeek), (Button) rootView.findViewById(ViewIds.filter2EnvDepthUpButton), (Button) rootView.findViewById(ViewIds.filter2EnvDepthDownButton), (TextView) rootView.findViewById(ViewIds.filter2EnvDepthValue), 57, voiceGroup );
	}

	/**
	 * Styles four panels and binds vibrato (34, 35), unison detune and spread (52, 0), glide (36)
	 * and arpeggio rate (37), all with the default ±100 range.
	 */
	void bindMiscControls( View rootView )
	{
		styleFrame( rootView.findViewById(ViewIds.miscPanel1) );
		styleFrame( rootView.findViewById(ViewIds.miscPanel2) );
		styleFrame( rootView.findViewById(ViewIds.miscPanel3) );
		styleFrame( rootView.findViewById(ViewIds.miscPanel4) );

		NoteGridPart voiceGroup = audioEngineRef.getCurrentVoice();

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.vibratoRateCheck), (SeekBar) rootView.findViewById(ViewIds.vibratoRateSeek), (Button) rootView.findViewById(ViewIds.vibratoRateUpButton), (Button) rootView.findViewById(ViewIds.vibratoRateDownButton), (TextView) rootView.findViewById(ViewIds.vibratoRateValue), 34, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.vibratoDepthCheck), (SeekBar) rootView.findViewById(ViewIds.vibratoDepthSeek), (Button) rootView.findViewById(ViewIds.vibratoDepthUpButton), (Button) rootView.findViewById(ViewIds.vibratoDepthDownButton), (TextView) rootView.findViewById(ViewIds.vibratoDepthValue), 35, voiceGroup );

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.unisonDetuneCheck), (SeekBar) rootView.findViewById(ViewIds.unisonDetuneSeek), (Button) rootView.findViewById(ViewIds.unisonDetuneUpButton), (Button) rootView.findViewById(ViewIds.unisonDetuneDownButton), (TextView) rootView.findViewById(ViewIds.unisonDetuneValue), 52, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.unisonSpreadCheck), (SeekBar) rootView.findViewById(ViewIds.unisonSpreadSeek), (Button) rootView.findViewById(ViewIds.unisonSpreadUpButton), (Button) rootView.findViewById(ViewIds.unisonSpreadDownButton), (TextView) rootView.findViewById(ViewIds.unisonSpreadValue), 0, voiceGroup );

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.glideRateCheck), (SeekBar) rootView.findViewById(ViewIds.glideRateSeek), (Button) rootView.findViewById(ViewIds.glideRateUpButton), (Button) rootView.findViewById(ViewIds.glideRateDownButton), (TextView) rootView.findViewById(ViewIds.glideRateValue), 36, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.arpeggioRateCheck), (SeekBar) rootView.findViewById(ViewIds.arpeggioRateSeek), (Button) rootView.findViewById(ViewIds.arpeggioRateUpButton), (Button) rootView.findViewById(ViewIds.arpeggioRateDownButton), (TextView) rootView.findViewById(ViewIds.arpeggioRateValue), 37, voiceGroup );
	}

	/**
	 * Binds the amp envelope's attack, decay, sustain, release and level (16 to 20) on the single
	 * amp env panel.
	 */
	void bindAmpEnvControls( View rootView )
	{
		styleFrame( rootView.findViewById(ViewIds.ampEnvPanel) );

		NoteGridPart voiceGroup = audioEngineRef.getCurrentVoice();

		bindParamControls((CheckBox) rootView.findViewById(ViewIds.ampEnvAttackCheck), (SeekBar) rootView.findViewById(ViewIds.ampEnvAttackSeek), (Button) rootView.findViewById(ViewIds.ampEnvAttackUpButton), (Button) rootView.findViewById(ViewIds.ampEnvAttackDownButton), (TextView) rootView.findViewById(ViewIds.ampEnvAttackValue), 16, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.ampEnvDecayCheck), (SeekBar) rootView.findViewById(ViewIds.ampEnvDecaySeek), (Button) rootView.findViewById(ViewIds.ampEnvDecayUpButton), (Button) rootView.findViewById(ViewIds.ampEnvDecayDownButton), (TextView) rootView.findViewById(ViewIds.ampEnvDecayValue), 17, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.ampEnvSustainCheck), (SeekBar) rootView.findViewById(ViewIds.ampEnvSustainSeek), (Button) rootView.findViewById(ViewIds.ampEnvSustainUpButton), (Button) rootView.findViewById(ViewIds.ampEnvSustainDownButton), (TextView) rootView.findViewById(ViewIds.ampEnvSustainValue), 18, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.ampEnvReleaseCheck), (SeekBar) rootView.findViewById(ViewIds.ampEnvReleaseSeek), (Button) rootView.findViewById(ViewIds.ampEnvReleaseUpButton), (Button) rootView.findViewById(ViewIds.ampEnvReleaseDownButton), (TextView) rootView.findViewById(ViewIds.ampEnvReleaseValue), 19, voiceGroup );
		bindParamControls((CheckBox) rootView.findViewById(ViewIds.ampEnvLevelCheck), (SeekBar) rootView.findViewById(ViewIds.ampEnvLevelSeek), (Button) rootView.findViewById(ViewIds.ampEnvLevelUpButton), (Button) rootView.findViewById(ViewIds.ampEnvLevelDownButton), (TextView) rootView.findViewById(ViewIds.ampEnvLevelValue), 20, voiceGroup );
	}

	/**
	 * Opens the mod wheel editor with no tab requested, leaving the starting tab to the listeners.
	 */
	void showModWheelSetup()
	{
		showModWheelDialog(null);
	}

	/**
	 * Builds and shows the tabbed mod wheel editor, with seven tabs from pitch 1 to global. It
	 * does nothing while modWheelDialog is non-null. Tab content is set up by the change and show
	 * listeners, as in showParamDialog, except that no voice id is involved.
	 */
	void showModWheelDialog(String tabToShow)
	{
		if( modWheelDialog == null )
		{
			Resources res = getResources();

			// Tab tags come from resources and are handed unchanged to both listeners so tags and
			// tab views can be matched.
			String pitch1Id = res.getString(StringIds.tabPitch1);
			String pitch2Id = res.getString(StringIds.tabPitch2);
			String pitch3Id = res.getString(StringIds.tabPitch3);
			String vibratoId = res.getString(StringIds.tabVibrato);
			String amp1Id = res.getString(StringIds.tabAmp1);
			String amp2Id = res.getString(StringIds.tabAmp2);
			String globalId = res.getString(StringIds.tabGlobal);

			LayoutInflater factory = LayoutInflater.from(activity);
			View editorView = factory.inflate( LayoutIds.modWheelDialog, null );
			View pitch1Tab = editorView.findViewById(ViewIds.pitch1Tab);
			View pitch2Tab = editorView.findViewById(ViewIds.pitch2Tab);
			View pitch3Tab = editorView.findViewById(ViewIds.pitch3Tab);
			View vibratoTab = editorView.findViewById(ViewIds.vibratoTab);
			View amp1Tab = editorView.findViewById(ViewIds.amp1Tab);
			View amp2Tab = editorView.findViewById(ViewIds.amp2Tab);
			View globalTab = editorView.findViewById(ViewIds.globalTab);

			TabHost tabHost = editorView.findViewById(android.R.id.tabhost);
			tabHost.setOnTabChangedListener(new TabChangeListener(this, tabToShow,
					pitch1Id, pitch1Tab, pitch2Id, pitch2Tab, pitch3Id, pitch3Tab, vibratoId, vibratoTab, amp1Id, amp1Tab, amp2Id, amp2Tab, globalId, globalTab));

			// The show listener gets the TabHost and all tags, so the requested tab is chosen once
			// the dialog is on screen.
			Dialog dialog = new MessageDialogBuilder(activity)
			.setOnShowListener(new DialogShowListener(this, tabHost, pitch1Id, pitch2Id, pitch3Id, vibratoId, amp1Id, amp2Id, globalId, tabToShow))
			.setView( editorView )
			.create();

			// Stored before show() so a repeat call during display returns without building
			// another dialog.
			modWheelDialog = dialog;

			dialog.setOnDismissListener( new SecondaryDismissListener(this) );
			dialog.show();

			activity2.onEventLogged( "ModWheel", "SETUP" );
		}
	}

	/**
	 * Either shows an explanatory message first or goes straight to the mod wheel setup, depending
	 * on a boolean preference that defaults to true.
	 */
	protected void showMorphGroupSetup()
	{
		Resources res = getResources();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);

		// Until the preference is set to false, the message dialog is shown. The preference key is
		// passed along with it, and RefreshListener is given as the follow-up listener.
		if( sp.getBoolean("showMorphGrpSetupConfirm", true) )
		{
			showMessageDialog(activity,
				res.getString(StringIds.morphSetupTitle),
				res.getString(StringIds.morphSetupMessage),
				"showMorphGrpSetupConfirm",
				new RefreshListener(this), false );
		}
		else
		{
			// With the confirmation turned off, the mod wheel editor opens with no tab requested.
			showModWheelSetup();
		}
	}
}
