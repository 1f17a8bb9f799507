/*
 * Stores the audio system picked in a spinner under the audioSystem preference and refreshes the
 * panel's controls, doing nothing when the pick equals the stored value. A move from system 1 to
 * system 0, 2 or 3 also zeroes the latency in the panel, on the seek bar and in its label.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

class AudioSystemSelectedListener implements AdapterView.OnItemSelectedListener {
	final SettingsPanel parent;
	final SharedPreferences preferences;
	final int defaultSystem;
	final View controlView;
	final SeekBar seekBar;
	final TextView latencyLabel;

	AudioSystemSelectedListener(SettingsPanel parent, SharedPreferences preferences, int defaultSystem,
								View controlView, SeekBar seekBar, TextView latencyLabel) {
		this.parent=parent;
		this.preferences=preferences;
		this.defaultSystem=defaultSystem;
		this.controlView=controlView;
		this.seekBar=seekBar;
		this.latencyLabel=latencyLabel;
	}

	@Override
	public void onItemSelected(AdapterView aView, View view, int position, long id) {
		// The panel maps the spinner position to a system id, so positions and ids can differ.
		int selected=parent.audioSystemFor(position);
		int cachedSystem=preferences.getInt("audioSystem",defaultSystem);
		if (selected!=cachedSystem) {
			switch(selected) {
				case 0:
				case 2:
				case 3: {
					SharedPreferences.Editor editor=preferences.edit();
					editor.putInt("audioSystem",selected);
					editor.commit();
					parent.refreshAudioSystem(controlView, preferences);
					// Only leaving system 1 resets latency: going from 1 to 2 sets 0ms, while
					// going from 2 to 3 keeps the current value.
					if (cachedSystem==1) {
						parent.setLatency(0);
						seekBar.setProgress(0);
						latencyLabel.setText("0ms");
					}
					break;
				}
				default: {
					SharedPreferences.Editor editor=preferences.edit();
					editor.putInt("audioSystem",selected);
					editor.commit();
					parent.refreshAudioSystem(controlView, preferences);
					break;
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView aView) {}
}
