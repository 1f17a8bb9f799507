/*
 * Reveals the GPU usage spinner only when a tap lands less than 500 ms after the stopwatch's last
 * reset; a slower tap just resets it. On reveal it hides the plain value, fills the spinner with
 * the options, attaches a selection listener seeded with the app's current mode and preselects
 * that mode. It then removes itself from the trigger.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.timing.Stopwatch;

class GpuUsageClickListener implements View.OnClickListener {
	final SettingsPanel parent;
	final View view;
	final String[] options;
	final SharedPreferences preferences;
	final View triggerView;

	private Stopwatch stopwatch;

	GpuUsageClickListener(SettingsPanel parent, View view, String[] options, SharedPreferences preferences, View triggerView) {
		this.parent=parent;
		this.view=view;
		this.options=options;
		this.preferences=preferences;
		this.triggerView=triggerView;
		stopwatch=new Stopwatch();
	}

	@Override
	public void onClick(View v) {
		if (stopwatch.elapsedMillis()<500L) {
			Spinner spinner=(Spinner)view.findViewById(ViewIds.gpuUsageSpinner);
			spinner.setVisibility(View.VISIBLE);
			view.findViewById(ViewIds.gpuUsageValue).setVisibility(View.GONE);
			int cachedMode= AppState.getCurrentMode();
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(parent.activity2,android.R.layout.simple_spinner_item,options);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new GpuUsageSelectedListener(this,cachedMode,spinner));
			// A current mode outside 0 to 2 leaves the selection where the adapter put it.
			if (cachedMode==0) {
				spinner.setSelection(0);
			} else if (cachedMode==1) {
				spinner.setSelection(1);
			} else if (cachedMode==2) {
				spinner.setSelection(2);
			}
			// Detaching the listener keeps the spinner revealed, because later taps no longer
			// reach this code.
			triggerView.setOnClickListener(null);
		} else stopwatch.reset();
	}
}
