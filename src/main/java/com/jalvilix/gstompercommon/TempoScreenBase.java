/*
 * Sets up the tempo screen. setOverlay styles the layout, gathers the tempo controls into a
 * MultiControlPanel and an ExtendedButtonPanel and hands them to audioEngineRef, and
 * refreshIfNeeded later unbinds them. The padded menu button opens an options dialog whose buttons
 * lead on to the BPM dialogs. Those dialogs share selectedItems: each builder resets it, the list
 * click listeners rebuild it from the checked rows, and the OK listener reads it. The dialog field
 * tracks the open options dialog so that only one is shown at a time.
 */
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
 * Subclasses supply the layout id; audioEngineRef must be set before setOverlay runs, because the
 * panel and row binding dereference it without a null check.
 */
public abstract class TempoScreenBase extends BaseScreen {
	
	public TempoScreenBase(GstomperBaseActivity activity, int layoutId) {
		super(activity, layoutId);
	}
	
	/**
	 * Wraps the Aa text view in a NumberLabel and binds it, together with the views from
	 * createLeds, to the engine rows. Only setOverlay calls it, and only outside tablet layout;
	 * refreshIfNeeded clears the rows under the same condition.
	 */
	protected void releaseProgressBar() {
		NumberLabel labelBox = new NumberLabel();  
		labelBox.label = (DynamicTextView)findView(ViewIds.Aa);
		audioEngineRef.bindRows(createLeds(), labelBox);
	}
	
	/**
	 * Looks up every tempo control, styles it and stores it in the two panel objects, then binds
	 * both in a single call at the end, so any field the engine reads must be filled before
	 * bindTempoPanel.
	 */
	private void initTempoButtons() {
		Resources res = getResources();
		
		MultiControlPanel bindings = new MultiControlPanel();
		
		// paddedButton is the options menu button: bindTempoPanel gives it its click listener, and
		// setOverlay hides view eM when DeviceCapabilities reports a non-idle state.
		bindings.paddedButton = (CustomPaddingButton)findView(ViewIds.eM);
		styleMenuButton(bindings.paddedButton, res.getString(StringIds.hW));
		setBackgroundCompat(bindings.paddedButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawableAt(2, "rbutton_cmnland_tmenu.png", false)
		));
		
		bindings.mainSlider = (VerticalSeekBar)findLongPressView(ViewIds.vv);
		// The slider is stored first and then set up through its id, so both calls must use the
		// same id.
		setupVerticalBarPlain(ViewIds.vv);
		
		CheckableButtonControl cb1 = new CheckableButtonControl();
		cb1.toggle = (CustomToggleButton)findLongPressView(ViewIds.jf);
		setBackgroundCompat(cb1.toggle, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true),
			null
		));
		// All four checkable toggles share this scale and the same tri-state background with a
		// null overlay layer.
		cb1.toggle.setFixedScale(0.354f);
		cb1.toggle.setText(res.getString(StringIds.kS));
		// checkableSlots slots 0 to 3 are filled in this order, which ties each slot to a fixed view
		// id and string.
		bindings.checkableSlots[0] = cb1;

		CheckableButtonControl cb2 = new CheckableButtonControl();
		cb2.toggle = (CustomToggleButton)findLongPressView(ViewIds.jg);
		setBackgroundCompat(cb2.toggle, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true),
			null
		));
		cb2.toggle.setFixedScale(0.354f);
		cb2.toggle.setText(res.getString(StringIds.kT));
		bindings.checkableSlots[1] = cb2;

		CheckableButtonControl cb3 = new CheckableButtonControl();
		cb3.toggle = (CustomToggleButton)findLongPressView(ViewIds.jh);
		setBackgroundCompat(cb3.toggle, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true),
			null
		));
		cb3.toggle.setFixedScale(0.354f);
		cb3.toggle.setText(res.getString(StringIds.kU));
		bindings.checkableSlots[2] = cb3;

		CheckableButtonControl cb4 = new CheckableButtonControl();
		cb4.toggle = (CustomToggleButton)findLongPressView(ViewIds.ji);
		setBackgroundCompat(cb4.toggle, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true),
			null
		));
		cb4.toggle.setFixedScale(0.354f);
		cb4.toggle.setText(res.getString(StringIds.kV));
		bindings.checkableSlots[3] = cb4;
		
		bindings.floatLabel = (DynamicTextView)findView(ViewIds.Ao);
		// Only the label is kept; the uv frame is styled together with it and then dropped.
		styleScreenButton(findView(ViewIds.uv), bindings.floatLabel, 3);
		

		bindings.floatDownButton = (CustomButton)findLongPressView(ViewIds.iH);
		bindings.floatUpButton = (CustomButton)findLongPressView(ViewIds.iI);
		setBackgroundCompat(bindings.floatDownButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tdown.png", false)
		));
		setBackgroundCompat(bindings.floatUpButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tup.png", false)
		));
		
		bindings.sideSlider = (VerticalSeekBar)findLongPressView(ViewIds.uC);
		setupVerticalBarPlain(ViewIds.uC);
		
		bindings.firstValueLabel = (DynamicTextView)findView(ViewIds.xv);
		// rootView is kept in the panel as well as styled here, unlike the step and send frames,
		// which are only styled.
		bindings.rootView = findView(ViewIds.A);
		styleScreenButton(bindings.rootView, bindings.firstValueLabel, 3);
		
		bindings.titleLabel = (DynamicTextView)findView(ViewIds.xw);
		setDimTextColor(bindings.titleLabel);
				
		// The three titles come from the same format with the arguments 1, 5 and 10, built once so
		// the panel holds them ready.
		bindings.titleOne = res.getString(StringIds.al, "1");
		bindings.titleFive = res.getString(StringIds.al, "5");
		bindings.titleTen = res.getString(StringIds.al, "10");
		
		bindings.firstDownButton = (CustomButton)findLongPressView(ViewIds.am);
		bindings.firstUpButton = (CustomButton)findLongPressView(ViewIds.ao);
		// The first up and down pair uses the _lc backgrounds, unlike the second, third and float
		// pairs.
		setBackgroundCompat(bindings.firstDownButton, layerDrawables
		(	
			createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
			createToggleDrawable("rbutton_cmnland_tdown.png", false)
		));
		setBackgroundCompat(bindings.firstUpButton, layerDrawables
		(	
			createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
			createToggleDrawable("rbutton_cmnland_tup.png", false)
		));
		
		bindings.thirdDownButton = (CustomButton)findLongPressView(ViewIds.gS);
		bindings.thirdUpButton = (CustomButton)findLongPressView(ViewIds.gT);
		bindings.thirdValueLabel = (DynamicTextView)findView(ViewIds.zz);
		styleScreenButton(findView(ViewIds.rE), bindings.thirdValueLabel, 3);
		setBackgroundCompat(bindings.thirdDownButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tdown.png", false)
		));
		setBackgroundCompat(bindings.thirdUpButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tup.png", false)
		));
		
		bindings.step4Button = (CustomButton)findLongPressView(ViewIds.ab);
		// Each step button gets separate idle and active backgrounds from its own calls, and none
		// of them is applied here; the panel receives both, while the button itself only gets its
		// text.
		bindings.step4IdleIcon = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.step4ActiveIcon = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.step4Button.setText(res.getString(StringIds.hY));
		
		bindings.step8Button = (CustomButton)findLongPressView(ViewIds.ad);
		bindings.step8IdleIcon = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.step8ActiveIcon = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.step8Button.setText(res.getString(StringIds.ia));

		bindings.step16Button = (CustomButton)findLongPressView(ViewIds.af);
		bindings.step16IdleIcon = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.step16ActiveIcon = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.step16Button.setText(res.getString(StringIds.ic));
		
		bindings.step3Button = (CustomButton)findLongPressView(ViewIds.ag);
		bindings.step3IdleIcon = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.step3ActiveIcon = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.step3Button.setText(res.getString(StringIds.id));

		// View ids do not follow the step order (step6 uses ac and step3 uses ag), so check each
		// pairing when editing.
		bindings.step6Button = (CustomButton)findLongPressView(ViewIds.ac);
		bindings.step6IdleIcon = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.step6ActiveIcon = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.step6Button.setText(res.getString(StringIds.hZ));
		
		bindings.step12Button = (CustomButton)findLongPressView(ViewIds.ae);
		bindings.step12IdleIcon = layerDrawables
		(
			loadDrawable("rbutton_off_lc.9.png"),
			null
		);
		bindings.step12ActiveIcon = layerDrawables
		(
			loadDrawable("rbutton_on_lc.9.png"),
			null
		);
		bindings.step12Button.setText(res.getString(StringIds.ib));
		
		bindings.bottomSlider = (VerticalSeekBar)findLongPressView(ViewIds.vm);
		setupVerticalBarPlain(ViewIds.vm);
		
		bindings.secondDownButton = (CustomButton)findLongPressView(ViewIds.fL);
		bindings.secondUpButton = (CustomButton)findLongPressView(ViewIds.fM);
		bindings.secondValueLabel = (DynamicTextView)findView(ViewIds.zm);
		styleScreenButton(findView(ViewIds.rv), bindings.secondValueLabel, 3);
		setBackgroundCompat(bindings.secondDownButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tdown.png", false)
		));
		setBackgroundCompat(bindings.secondUpButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			createToggleDrawable("rbutton_cmnland_tup.png", false)
		));
		
		bindings.firstBar = (HorizontalSeekBar)findLongPressView(ViewIds.uE);
		// All three horizontal bars are marked circular before their setup call.
		bindings.firstBar.circular = true;
		setupHorizontalBarPlain(ViewIds.uE);
		
		// The bar labels, unlike the other value labels, are fetched through the long-press
		// lookup.
		bindings.firstBarLabel = (DynamicTextView)findLongPressView(ViewIds.xy);

		bindings.secondBar = (HorizontalSeekBar)findLongPressView(ViewIds.uF);
		bindings.secondBar.circular = true;
		setupHorizontalBarPlain(ViewIds.uF);
		
		bindings.secondBarLabel = (DynamicTextView)findLongPressView(ViewIds.xz);

		bindings.thirdBar = (HorizontalSeekBar)findLongPressView(ViewIds.uD);
		bindings.thirdBar.circular = true;
		setupHorizontalBarPlain(ViewIds.uD);
		
		bindings.thirdBarLabel = (DynamicTextView)findLongPressView(ViewIds.xx);

		// Only extraButton is found through the click lookup; the other buttons use the long-press
		// lookup.
		bindings.extraButton = (CustomButton)findClickView(ViewIds.jD);
		setBackgroundCompat(bindings.extraButton, layerDrawables
		(	
			createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
			null
		));
		bindings.extraButton.setFixedScale(0.21f);
		bindings.extraButton.setText(res.getString(StringIds.li));
		
		// The extended panel holds four buttons with two lines each at one scale. Primary and
		// secondary share text ip, and extra and alternate share io. Primary and extra take the
		// left combo image, the other two the right one.
		ExtendedButtonPanel ext = new ExtendedButtonPanel();
		
		ext.primaryButton = (CustomButton)findLongPressView(ViewIds.fX);
		setBackgroundCompat(ext.primaryButton, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false),
			createToggleDrawable("rbutton_cmnland_tcomboleft.png", false)
		));
		ext.primaryButton.setMaxLines(2);
		ext.primaryButton.setFixedScale(0.30650663f);
		ext.primaryButton.setText(res.getString(StringIds.ip));

		ext.secondaryButton = (CustomButton)findLongPressView(ViewIds.fY);
		setBackgroundCompat(ext.secondaryButton, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false),
			createToggleDrawable("rbutton_cmnland_tcomboright.png", false)
		));
		ext.secondaryButton.setMaxLines(2);
		ext.secondaryButton.setFixedScale(0.30650663f);
		ext.secondaryButton.setText(res.getString(StringIds.ip));

		ext.extraButton = (CustomButton)findLongPressView(ViewIds.fV);
		setBackgroundCompat(ext.extraButton, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false),
			createToggleDrawable("rbutton_cmnland_tcomboleft.png", false)
		));
		ext.extraButton.setMaxLines(2);
		ext.extraButton.setFixedScale(0.30650663f);
		ext.extraButton.setText(res.getString(StringIds.io));

		ext.alternateButton = (CustomButton)findLongPressView(ViewIds.fW);
		setBackgroundCompat(ext.alternateButton, layerDrawables
		(	
			createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false),
			createToggleDrawable("rbutton_cmnland_tcomboright.png", false)
		));
		ext.alternateButton.setMaxLines(2);
		ext.alternateButton.setFixedScale(0.30650663f);
		ext.alternateButton.setText(res.getString(StringIds.io));
		
		ext.countText = (DynamicTextView)findView(ViewIds.xu);
		ext.indicator = findView(ViewIds.r);
		// The indicator frame is both styled with the count label and stored, like rootView.
		styleScreenButton(ext.indicator, ext.countText, 3);
		
		// activeIcon and inactiveIcon are plain screen images, kept in the panel for the owner to swap.
		ext.activeIcon = loadDrawable("rbutton_screen_n.9.png");
		ext.inactiveIcon = loadDrawable("rbutton_screen_n_disabled.9.png");
		
		bindTempoPanel(bindings, ext);
	}
	
	/**
	 * Gives the menu button the listener that opens the options dialog, then passes both panels to
	 * the engine; refreshIfNeeded undoes the engine binding through unbindPanels. Both arguments
	 * must be filled, and multi.paddedButton must not be null.
	 */
	public void bindTempoPanel(MultiControlPanel multi, ExtendedButtonPanel extendedPanel) {
		multi.paddedButton.setOnClickListener(new OptionsClickListener(this));
		audioEngineRef.bindPanels(multi, extendedPanel);
	}
	
	/**
	 * Returns a new one-entry array on each call; position 0 is the entry that
	 * ConfirmClickListener2 acts on.
	 */
	private String[] getDialogItems() {
		return new String[] 
		{ 
			"Tempo/BPM"
		};
	}
	
	/**
	 * Raw list of Integer row positions, shared by the dialog builders, the list click listeners
	 * and PositiveClickListener. Each builder replaces it with an empty list, and
	 * PositiveClickListener sets it to null after reading it, so it stays null between a
	 * confirmation and the next builder call.
	 */
	ArrayList selectedItems;

    /**
     * Builds, but does not show, a multi-choice dialog over getDialogItems. Row clicks refresh
     * selectedItems through ItemSelectListener, and OK goes to PositiveClickListener, which
     * confirms and then acts on the chosen rows.
     */
    Dialog createBpmDialog() {
    	selectedItems =  new ArrayList();
    	Resources res = getResources();
    	// Read once at build time, so OK acts on the control of the pattern that was current when
    	// the dialog was created, even if the pattern changes while the dialog is open.
    	final PresetState presetState = audioEngineRef.getCurrentPattern().control;
    	final String[] items = getDialogItems();
    	ListView l = new ListView(activity2);
        // Multiple choice lets getCheckedItemPositions report every checked row, which the
        // listeners then scan.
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
     * Builds, but does not show, one of two dialogs. When audioEngineRef.enabled2 is set, it is a
     * plain message with only a negative button. Otherwise it is the multi-choice list with
     * ItemCheckListener2 and ParameterSelectListener. selectedItems is reset in both cases.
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
     * Same list dialog as createBpmDialog, but with its own title, ParameterListItemClickListener
     * for row clicks and AltParameterSelectListener for OK, which also receives the current
     * pattern's control captured here.
     */
    Dialog createBpmPresetDialog() {
    	selectedItems =  new ArrayList();
    	Resources res = getResources();
    	final PresetState presetState = audioEngineRef.getCurrentPattern().control;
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
	 * Leaves the field unchanged; it becomes null only through DialogDismissListener12, which is
	 * attached to the options dialog alone. With no dialog recorded it does nothing.
	 */
	protected void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
    
    /**
     * Non-null while the options dialog is open; showOptionsDialog checks it and
     * DialogDismissListener12 clears it.
     */
    Dialog dialog = null;
    
	// Shows the options menu only if it is not already open.
	void showOptionsDialog() {
		if(dialog == null) {
			View confirmationHolder;
			LayoutInflater inflater = LayoutInflater.from(activity2);
			// Null root, because the inflated holder is placed into the dialog below only through
			// setView.
			confirmationHolder = inflater.inflate(LayoutIds.Q, null);
			styleFrame(confirmationHolder.findViewById(ViewIds.pJ));
			CustomButton showMenuButton = findPlainButton(confirmationHolder, ViewIds.aE);

			// Each of the three buttons gets its own listener object holding this screen; the info
			// button leads to createBpmInfoDialog.
			showMenuButton.setOnClickListener(new ShowMenuClickListener(this));
			
			CustomButton showMenuButton2 = findPlainButton(confirmationHolder, ViewIds.dc);

			showMenuButton2.setOnClickListener(new ShowSecondMenuClickListener(this));	
			
			CustomButton showInfoButton = findPlainButton(confirmationHolder, ViewIds.W);

			showInfoButton.setOnClickListener(new ShowInfoClickListener(this));
			
			AlertDialog optionsDialog = new MessageDialogBuilder(activity2)
			.setView(confirmationHolder)
			.create();
			// The field is set and the dismiss listener attached before show, so a second call
			// while the dialog opens already finds it open, and closing it resets the guard.
			dialog = optionsDialog;
			optionsDialog.setOnDismissListener(new DialogDismissListener12(this));
			optionsDialog.show();
		}
	}
	
	@Override
	public void setOverlay(RelativeLayout layout) {
		super.setOverlay(layout);	
		
		Resources res = getResources();
		setBackgroundCompat(findView(ViewIds.rH),
		DrawableCache.createDrawable(res));
		setupProgressBar();
		styleViewDefault(findView(ViewIds.wU), findView(ViewIds.wV));
		styleViewDefault(findView(ViewIds.rm), findView(ViewIds.rn));
		styleViewDefault(findView(ViewIds.p), findView(ViewIds.q));
		// The we box is given margins here even when tablet layout removes it from rH further
		// down.
		setViewMargins(findView(ViewIds.we), 0f, margin4Alt, 0f, 0f);
		setViewMargins(findView(ViewIds.rG), spacingDiff, spacingDiffOuter, spacingDiff, spacingDiff);
		styleLabelBoxLeft(findView(ViewIds.AW));
		styleLabelBoxLeft(findView(ViewIds.AU));
		
		styleLabelBoxBottom(findView(ViewIds.qG));
		styleLabelBoxBottom(findView(ViewIds.qF));
		styleLabelBoxBottom(findView(ViewIds.qD));
		styleLabelBoxBottom(findView(ViewIds.qz));
		styleLabelBoxBottom(findView(ViewIds.qB));
		
		// Runs before the visibility check, which hides the same eM button stored as paddedButton,
		// so in a non-idle state the options dialog cannot be opened from it.
		initTempoButtons();
		
		if(!DeviceCapabilities.isStateIdle()) {
			View menuButton = findView(ViewIds.eM);
			menuButton.setVisibility(View.INVISIBLE);
		}
		// Tablet layout drops the we box and binds no rows; otherwise the rows are bound and
		// setupMidiPanel runs. refreshIfNeeded tests the same flag to decide whether to clear the
		// rows.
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
       		if(!AppState.tabletLayout) {
				audioEngineRef.detachDisplayHost();
				audioEngineRef.clearRows();
			}
        	audioEngineRef.unbindPanels();
		}
	}
	
}
