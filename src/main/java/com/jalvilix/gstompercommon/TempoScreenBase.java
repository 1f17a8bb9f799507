package com.jalvilix.gstompercommon;

import static com.jalvilix.android.common.util.DrawableFilters.createToggleDrawable;
import static com.jalvilix.android.common.util.DrawableFilters.createToggleDrawableAt;
import static com.jalvilix.android.common.util.DrawableFilters.layerDrawables;
import static com.jalvilix.android.common.util.DrawableLoader.createStateDrawable;
import static com.jalvilix.android.common.util.DrawableLoader.createTriStateDrawable;
import static com.jalvilix.android.common.util.DrawableLoader.loadDrawable;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.adapter.LabelArrayAdapter;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.audio.engine2.PresetState;
import com.jalvilix.audio.ui.panel.CheckableButtonControl;
import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;
import com.jalvilix.audio.ui.panel.MultiControlPanel;
import com.jalvilix.audio.ui.panel.NumberLabel;

import java.util.ArrayList;

/**
 * Abstract tempo screen that wires its views to audioEngineRef; setOverlay builds the panels and
 * refreshIfNeeded unbinds them again.
 */
public abstract class TempoScreenBase extends BaseScreen {
	
	public TempoScreenBase(GstomperBaseActivity activity, int layoutId) {
		super(activity, layoutId);
	}
	
	/**
	 * Binds the LED rows and the label from ViewIds.Aa to the engine; setOverlay calls this only
	 * in the non-tablet layout.
	 */
	protected void releaseProgressBar() {
		NumberLabel labelBox = new NumberLabel();  
		labelBox.label = (DynamicTextView)findView(ViewIds.Aa);
		audioEngineRef.bindRows(createLeds(), labelBox);
	}
	
	/**
	 * Looks up, styles and labels every tempo control, then hands both panels to the engine in one
	 * bindTempoPanel call, so each field must be set before the last line.
	 */
	private void initTempoButtons() {
		Resources res = getResources();
		
		MultiControlPanel bindings = new MultiControlPanel();
		
		bindings.menuButton = (CustomPaddingButton)findView(ViewIds.eM);
		styleMenuButton(bindings.menuButton, res.getString(StringIds.hW));
		// The menu button stacks a state background under a toggle icon; layerDrawables keeps that
		// order, background first.
		setBackgroundCompat(bindings.menuButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawableAt(2, "rbutton_cmnland_tmenu.png", false)
		));
		
		// The slider is taken from the long-press lookup and then given the plain vertical-bar
		// styling by the same id.
		bindings.volumeSlider = (VerticalSeekBar)findLongPressView(ViewIds.vv);
		setupVerticalBarPlain(ViewIds.vv);
		
		CheckableButtonControl cb1 = new CheckableButtonControl();
		cb1.toggle = (CustomToggleButton)findLongPressView(ViewIds.jf);
		// Mode toggles use a tri-state background with the last flag true, and they get no icon
		// layer, so their text is the only content.
		setBackgroundCompat(cb1.toggle, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true),
			null
		));
		cb1.toggle.setTextScale(0.354f);
		cb1.toggle.setText(res.getString(StringIds.kS));
		// modeButtons slots 0 to 3 are filled in this order, which ties each slot to a fixed view
		// id and string.
		bindings.modeButtons[0] = cb1;

		CheckableButtonControl cb2 = new CheckableButtonControl();
		cb2.toggle = (CustomToggleButton)findLongPressView(ViewIds.jg);
		setBackgroundCompat(cb2.toggle, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true),
			null
		));
		cb2.toggle.setTextScale(0.354f);
		cb2.toggle.setText(res.getString(StringIds.kT));
		bindings.modeButtons[1] = cb2;

		CheckableButtonControl cb3 = new CheckableButtonControl();
		cb3.toggle = (CustomToggleButton)findLongPressView(ViewIds.jh);
		setBackgroundCompat(cb3.toggle, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true),
			null
		));
		cb3.toggle.setTextScale(0.354f);
		cb3.toggle.setText(res.getString(StringIds.kU));
		bindings.modeButtons[2] = cb3;

		CheckableButtonControl cb4 = new CheckableButtonControl();
		cb4.toggle = (CustomToggleButton)findLongPressView(ViewIds.ji);
		setBackgroundCompat(cb4.toggle, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true),
			null
		));
		cb4.toggle.setTextScale(0.354f);
		cb4.toggle.setText(res.getString(StringIds.kV));
		bindings.modeButtons[3] = cb4;
		
		bindings.bpmLabel = (DynamicTextView)findView(ViewIds.Ao);
		styleScreenButton(findView(ViewIds.uv), bindings.bpmLabel, 3);
		

		bindings.decButton = (CustomButton)findLongPressView(ViewIds.iH);
		bindings.incButton = (CustomButton)findLongPressView(ViewIds.iI);
		setBackgroundCompat(bindings.decButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tdown.png", false)
		));
		setBackgroundCompat(bindings.incButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tup.png", false)
		));
		
		bindings.rateSlider = (VerticalSeekBar)findLongPressView(ViewIds.uC);
		setupVerticalBarPlain(ViewIds.uC);
		
		bindings.rateLabel = (DynamicTextView)findView(ViewIds.xv);
		// rateFrame is kept in the panel as well as styled here, unlike the step and send frames,
		// which are only styled.
		bindings.rateFrame = findView(ViewIds.A);
		styleScreenButton(bindings.rateFrame, bindings.rateLabel, 3);
		
		bindings.rateUnitLabel = (DynamicTextView)findView(ViewIds.xw);
		setDimTextColor(bindings.rateUnitLabel);
				
		// The three labels share the format string StringIds.al and differ only in the number
		// passed in: "1", "5" and "10".
		bindings.label1Text = res.getString(StringIds.al, "1");
		bindings.label5Text = res.getString(StringIds.al, "5");
		bindings.label10Text = res.getString(StringIds.al, "10");
		
		bindings.divDecButton = (CustomButton)findLongPressView(ViewIds.am);
		bindings.divIncButton = (CustomButton)findLongPressView(ViewIds.ao);
		// The div buttons use the _lc background images, while the other step buttons use the
		// plain ones.
		setBackgroundCompat(bindings.divDecButton, layerDrawables
		(	
			createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
			createToggleDrawable("rbutton_cmnland_tdown.png", false)
		));
		setBackgroundCompat(bindings.divIncButton, layerDrawables
		(	
			createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
			createToggleDrawable("rbutton_cmnland_tup.png", false)
		));
		
		bindings.stepDecButton = (CustomButton)findLongPressView(ViewIds.gS);
		bindings.stepIncButton = (CustomButton)findLongPressView(ViewIds.gT);
		bindings.stepLabel = (DynamicTextView)findView(ViewIds.zz);
		styleScreenButton(findView(ViewIds.rE), bindings.stepLabel, 3);
		setBackgroundCompat(bindings.stepDecButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tdown.png", false)
		));
		setBackgroundCompat(bindings.stepIncButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tup.png", false)
		));
		
		bindings.choice1 = (CustomButton)findLongPressView(ViewIds.ab);
		// Each choice button gets separate off and on drawables in place of a state list, so
		// whoever owns the panel swaps them by hand to show which choice is selected.
		bindings.choice1Off = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.choice1On = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.choice1.setText(res.getString(StringIds.hY));
		
		bindings.choice2 = (CustomButton)findLongPressView(ViewIds.ad);
		bindings.choice2Off = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.choice2On = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.choice2.setText(res.getString(StringIds.ia));

		bindings.choice3 = (CustomButton)findLongPressView(ViewIds.af);
		bindings.choice3Off = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.choice3On = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.choice3.setText(res.getString(StringIds.ic));
		
		bindings.choice4 = (CustomButton)findLongPressView(ViewIds.ag);
		bindings.choice4Off = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.choice4On = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.choice4.setText(res.getString(StringIds.id));

		bindings.choice5 = (CustomButton)findLongPressView(ViewIds.ac);
		bindings.choice5Off = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.choice5On = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.choice5.setText(res.getString(StringIds.hZ));
		
		bindings.choice6 = (CustomButton)findLongPressView(ViewIds.ae);
		bindings.choice6Off = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.choice6On = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.choice6.setText(res.getString(StringIds.ib));
		
		bindings.levelSlider = (VerticalSeekBar)findLongPressView(ViewIds.vm);
		setupVerticalBarPlain(ViewIds.vm);
		
		bindings.sendLeftButton = (CustomButton)findLongPressView(ViewIds.fL);
		bindings.sendRightButton = (CustomButton)findLongPressView(ViewIds.fM);
		bindings.sendLabel = (DynamicTextView)findView(ViewIds.zm);
		styleScreenButton(findView(ViewIds.rv), bindings.sendLabel, 3);
		setBackgroundCompat(bindings.sendLeftButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tdown.png", false)
		));
		setBackgroundCompat(bindings.sendRightButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tup.png", false)
		));
		
		bindings.sliderA = (HorizontalSeekBar)findLongPressView(ViewIds.uE);
		// All three horizontal sliders are set circular before the plain setup runs.
		bindings.sliderA.circular = true;
		setupHorizontalBarPlain(ViewIds.uE);
		
		bindings.labelA = (DynamicTextView)findLongPressView(ViewIds.xy);

		bindings.sliderB = (HorizontalSeekBar)findLongPressView(ViewIds.uF);
		bindings.sliderB.circular = true;
		setupHorizontalBarPlain(ViewIds.uF);
		
		bindings.labelB = (DynamicTextView)findLongPressView(ViewIds.xz);

		bindings.sliderC = (HorizontalSeekBar)findLongPressView(ViewIds.uD);
		bindings.sliderC.circular = true;
		setupHorizontalBarPlain(ViewIds.uD);
		
		bindings.labelC = (DynamicTextView)findLongPressView(ViewIds.xx);

		// Only fixedButton is found through the click lookup; the other buttons use the long-press
		// lookup.
		bindings.fixedButton = (CustomButton)findClickView(ViewIds.jD);
		setBackgroundCompat(bindings.fixedButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			null
		));
		bindings.fixedButton.setFixedScale(0.21f);
		bindings.fixedButton.setText(res.getString(StringIds.li));
		
		ExtendedButtonPanel ext = new ExtendedButtonPanel();
		
		ext.comboLeftA = (CustomButton)findLongPressView(ViewIds.fX);
		setBackgroundCompat(ext.comboLeftA, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false),
			createToggleDrawable("rbutton_cmnland_tcomboleft.png", false)
		));
		ext.comboLeftA.setMaxLines(2);
		// The combo buttons allow up to two text lines at a fixed text scale of 0.30650663.
		ext.comboLeftA.setFixedScale(0.30650663f);
		ext.comboLeftA.setText(res.getString(StringIds.ip));

		ext.comboRightA = (CustomButton)findLongPressView(ViewIds.fY);
		setBackgroundCompat(ext.comboRightA, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false),
			createToggleDrawable("rbutton_cmnland_tcomboright.png", false)
		));
		ext.comboRightA.setMaxLines(2);
		ext.comboRightA.setFixedScale(0.30650663f);
		// Both A combos show StringIds.ip and both B combos show StringIds.io; only the left or
		// right icon tells them apart.
		ext.comboRightA.setText(res.getString(StringIds.ip));

		ext.comboLeftB = (CustomButton)findLongPressView(ViewIds.fV);
		setBackgroundCompat(ext.comboLeftB, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false),
			createToggleDrawable("rbutton_cmnland_tcomboleft.png", false)
		));
		ext.comboLeftB.setMaxLines(2);
		ext.comboLeftB.setFixedScale(0.30650663f);
		ext.comboLeftB.setText(res.getString(StringIds.io));

		ext.comboRightB = (CustomButton)findLongPressView(ViewIds.fW);
		setBackgroundCompat(ext.comboRightB, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false),
			createToggleDrawable("rbutton_cmnland_tcomboright.png", false)
		));
		ext.comboRightB.setMaxLines(2);
		ext.comboRightB.setFixedScale(0.30650663f);
		ext.comboRightB.setText(res.getString(StringIds.io));
		
		ext.comboLabel = (DynamicTextView)findView(ViewIds.xu);
		ext.comboFrame = findView(ViewIds.r);
		styleScreenButton(ext.comboFrame, ext.comboLabel, 3);
		
		// comboOn and comboOff are plain screen images, kept in the panel for the owner to swap.
		ext.comboOn = loadDrawable("rbutton_screen_n.9.png");
		ext.comboOff = loadDrawable("rbutton_screen_n_disabled.9.png");
		
		bindTempoPanel(bindings, ext);
	}
	
	/**
	 * Attaches the options menu listener before the engine takes the panels, so the menu button is
	 * already live once they are bound.
	 */
	public void bindTempoPanel(MultiControlPanel multi, ExtendedButtonPanel extendedPanel) {
		multi.menuButton.setOnClickListener(new OptionsClickListener(this));
		audioEngineRef.bindPanels(multi, extendedPanel);
	}
	
	/**
	 * The dialogs use these entries by position; ConfirmClickListener2 acts only on index 0.
	 */
	private String[] getDialogItems() {
		return new String[] 
		{ 
			"Tempo/BPM"
		};
	}
	
	/**
	 * Raw list of Integer positions checked in the open list dialog. Each create*Dialog call
	 * replaces it with a new list, and PositiveClickListener sets it to null once it has read it.
	 */
	ArrayList selectedItems;

    /**
     * Multiple-choice list of parameters. Confirming opens a second confirmation before anything
     * is applied.
     */
    Dialog createBpmDialog() {
    	selectedItems =  new ArrayList();
    	Resources res = getResources();
    	// presetState is captured now, so the dialog keeps working on the slot that was active
    	// when it was built.
    	final PresetState presetState = audioEngineRef.getActiveSlot().presetState;
    	final String[] items = getDialogItems();
    	ListView l = new ListView(activity2);
        l.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        l.setItemsCanFocus(false);
        l.setFastScrollEnabled(false);
        l.setCacheColorHint(Color.TRANSPARENT);
        
        LabelArrayAdapter ad = new LabelArrayAdapter(activity2, LayoutIds.aI, ViewIds.re, items);
        l.setAdapter(ad);
        l.setOnItemClickListener(new ItemSelectListener(this, l, items));
        
    	AlertDialog alertDialog = new MessageDialogBuilder(activity2).setTitle(res.getString(StringIds.dH)).setView(l)
    	.setPositiveButton(res.getString(StringIds.eU), new PositiveClickListener(this, items, res, presetState))
    	.setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
    	.create();
    	
    	return alertDialog;
    }
    
    /**
     * When audioEngineRef.enabled2 is true, only a message with a cancel button is shown.
     * Otherwise a parameter list is built with different check and confirm listeners.
     */
    Dialog createBpmInfoDialog() {
    	selectedItems =  new ArrayList();
    	Resources res = getResources();
    	AlertDialog alertDialog = null;
    	if (audioEngineRef.enabled2) {
    		alertDialog = new MessageDialogBuilder(activity2).setTitle(res.getString(StringIds.ae)).setMessage(res.getString(StringIds.ad))
    		.setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
    		.create();
    	} else {
    		final String[] items = getDialogItems();
    		ListView l = new ListView(activity2);
            l.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            l.setItemsCanFocus(false);
            l.setFastScrollEnabled(false);
            l.setCacheColorHint(Color.TRANSPARENT);
            
            LabelArrayAdapter ad = new LabelArrayAdapter(activity2, LayoutIds.aI, ViewIds.re, items);
            l.setAdapter(ad);
            l.setOnItemClickListener(new ItemCheckListener2(this, l, items));
            
        	alertDialog = new MessageDialogBuilder(activity2).setTitle(res.getString(StringIds.af)).setView(l)
        	.setPositiveButton(res.getString(StringIds.eU), new ParameterSelectListener(this, items, res))
        	.setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
        	.create();
    	}
    	
    	return alertDialog;
    }

    /**
     * Same layout as the BPM dialog, with preset-specific item and confirm listeners.
     */
    Dialog createBpmPresetDialog() {
    	selectedItems =  new ArrayList();
    	Resources res = getResources();
    	final PresetState presetState = audioEngineRef.getActiveSlot().presetState;
    	final String[] items = getDialogItems();
    	ListView l = new ListView(activity2);
        l.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        l.setItemsCanFocus(false);
        l.setFastScrollEnabled(false);
        l.setCacheColorHint(Color.TRANSPARENT);
        
        LabelArrayAdapter ad = new LabelArrayAdapter(activity2, LayoutIds.aI, ViewIds.re, items);
        l.setAdapter(ad);
        l.setOnItemClickListener(new ParameterListItemClickListener(this, l, items));
        
    	AlertDialog alertDialog = new MessageDialogBuilder(activity2).setTitle(res.getString(StringIds.aD)).setView(l)
    	.setPositiveButton(res.getString(StringIds.eU), new AltParameterSelectListener(this, items, res, presetState))
    	.setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
    	.create();
    	
    	return alertDialog;
    }
		
	/**
	 * Dismisses only the options dialog held in dialog; the list dialogs are not held here.
	 */
	protected void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
    
    /**
     * Holds the open options dialog. DialogDismissListener12 clears it, so a new one can only open
     * once the old one is dismissed.
     */
    Dialog dialog = null;
    
	// Shows the options menu only if it is not already open.
	void showOptionsDialog() {
		if(dialog == null) {
			View confirmationHolder;
			LayoutInflater inflater = LayoutInflater.from(activity2);
			confirmationHolder = inflater.inflate(LayoutIds.Q, null);
			styleFrame(confirmationHolder.findViewById(ViewIds.pJ));
			Button showMenuButton = findPlainButton(confirmationHolder, ViewIds.aE);

			showMenuButton.setOnClickListener(new ShowMenuClickListener(this));
			
			Button showMenuButton2 = findPlainButton(confirmationHolder, ViewIds.dc);

			showMenuButton2.setOnClickListener(new ShowSecondMenuClickListener(this));	
			
			Button showInfoButton = findPlainButton(confirmationHolder, ViewIds.W);

			showInfoButton.setOnClickListener(new ShowInfoClickListener(this));
			
			AlertDialog optionsDialog = new MessageDialogBuilder(activity2)
			.setView(confirmationHolder)
			.create();
			// The field is set before show(), so a second tap while the dialog is open finds it
			// non-null and does nothing.
			dialog = optionsDialog;
			optionsDialog.setOnDismissListener(new DialogDismissListener12(this));
			optionsDialog.show();
		}
	}
	
	@Override
	public void setOverlay(RelativeLayout layout) {
		super.setOverlay(layout);	
		
		Resources res = getResources();
		// The background of container rH is built from DrawableCache.
		setBackgroundCompat(findView(ViewIds.rH),
		DrawableCache.createDrawable(res));
		setupProgressBar();
		styleViewDefault(findView(ViewIds.wU), findView(ViewIds.wV));
		styleViewDefault(findView(ViewIds.rm), findView(ViewIds.rn));
		styleViewDefault(findView(ViewIds.p), findView(ViewIds.q));
		setViewMargins(findView(ViewIds.we), 0f, topSpacing, 0f, 0f);
		setViewMargins(findView(ViewIds.rG), spacingDiff, spacingDiffOuter, spacingDiff, spacingDiff);
		styleLabelBoxLeft(findView(ViewIds.AW));
		styleLabelBoxLeft(findView(ViewIds.AU));
		
		styleLabelBoxBottom(findView(ViewIds.qG));
		styleLabelBoxBottom(findView(ViewIds.qF));
		styleLabelBoxBottom(findView(ViewIds.qD));
		styleLabelBoxBottom(findView(ViewIds.qz));
		styleLabelBoxBottom(findView(ViewIds.qB));
		
		// The buttons are initialised after the frames and label boxes are styled, and before the
		// visibility and layout changes below.
		initTempoButtons();
		
		// The menu button stays in the layout, so the rest of the layout keeps its place; it is
		// only made invisible unless the device state is idle.
		if(!DeviceCapabilities.isStateIdle()) {
			View menuButton = findView(ViewIds.eM);
			menuButton.setVisibility(View.INVISIBLE);
		}
		// In the tablet layout, box we is removed from rH and no LED rows or MIDI panel are bound.
		if(AppState.tabletLayout) {
			LinearLayout container = (LinearLayout)findView(ViewIds.rH);
			View box = findView(ViewIds.we);
			container.removeView(box);
		} else {
			releaseProgressBar();
			setupMidiPanel();
		}
		setupMenuButtons();
	}	
	
	@Override
	public void refreshIfNeeded() {
		super.refreshIfNeeded();		
		if(audioEngineRef != null) {
       		// This mirrors setOverlay: rows and the display host are only torn down in the
       		// non-tablet layout, where they were bound, but panels are always unbound.
       		if(!AppState.tabletLayout) {
				audioEngineRef.detachDisplayHost();
				audioEngineRef.clearRows();
			}
        	audioEngineRef.unbindPanels();
		}
	}
	
}
