/*
 * Unlocks two hidden graphics spinners when a tap lands less than 500 ms after the stopwatch's
 * last reset; a slower tap only resets it. On unlock each spinner takes the place of its plain
 * value view and gets an adapter over its options. Each also gets a selection listener holding
 * both spinners and a preselection from the drawable loader's forced density or sample size mode.
 * The trigger then drops this listener, so the unlock happens once.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.timing.Stopwatch;

class GraphicsClickListener implements View.OnClickListener {
	final SettingsPanel parent;
	final View view;
	final String[] options;
	final SharedPreferences preferences;
	final String[] options2;
	final View triggerView;

	/**
	 * Measures the gap between taps and is reset by every tap that is too slow.
	 */
	private Stopwatch stopwatch;

	GraphicsClickListener(SettingsPanel parent, View view, String[] options, SharedPreferences preferences, String[] options2, View triggerView) {
		this.parent=parent;
		this.view=view;
		this.options=options;
		this.preferences=preferences;
		this.options2=options2;
		this.triggerView=triggerView;
		stopwatch=new Stopwatch();
	}

	@Override
	public void onClick(View v) {
		if (stopwatch.elapsedMillis()<500L) {
			// Graphics Class
			Spinner spinner=(Spinner)view.findViewById(ViewIds.graphicsClassSpinner);
			spinner.setVisibility(View.VISIBLE);
			view.findViewById(ViewIds.graphicsClassValue).setVisibility(View.GONE);
			// Cache Mode
			Spinner spinner2=(Spinner)view.findViewById(ViewIds.graphicsCacheModeSpinner);
			spinner2.setVisibility(View.VISIBLE);
			view.findViewById(ViewIds.graphicsCacheModeValue).setVisibility(View.GONE);
			// Graphics Class
			int cachedModeOverride= DrawableLoader.forcedDensity;
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(parent.activity2,android.R.layout.simple_spinner_item,options);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// Both listeners get both spinners because a confirmed choice in one spinner sets the
			// other back to position 0.
			spinner.setOnItemSelectedListener(new GraphicsClassSelectedListener(this,cachedModeOverride,spinner2,spinner));
			if (cachedModeOverride==-1) {
				spinner.setSelection(0);
			} else if (cachedModeOverride==0) {
				spinner.setSelection(1);
			} else if (cachedModeOverride==1) {
				spinner.setSelection(2);
			} else if (cachedModeOverride==2) {
				spinner.setSelection(3);
			} else if (cachedModeOverride==3) {
				spinner.setSelection(4);
			}
			// Cache Mode
			int cachedModeOverride2= DrawableLoader.sampleSizeMode;
			ArrayAdapter<String> adapter2=new ArrayAdapter<String>(parent.activity2,android.R.layout.simple_spinner_item,options2);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner2.setAdapter(adapter2);
			spinner2.setOnItemSelectedListener(new GraphicsCacheModeSelectedListener(this,cachedModeOverride2,spinner,spinner2));
			// Sample size modes -1, 1 and 2 map to positions 0, 1 and 2; mode 0 has no position.
			if (cachedModeOverride2 == -1) {
				spinner2.setSelection(0);
			} else if (cachedModeOverride2 == 1) {
				spinner2.setSelection(1);
			} else if (cachedModeOverride2 == 2) {
				spinner2.setSelection(2);
			}
			triggerView.setOnClickListener(null);
		} else stopwatch.reset();
	}
}
