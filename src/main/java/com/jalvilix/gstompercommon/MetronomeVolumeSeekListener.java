/*
 * Maps a seek bar drag to a metronome volume percent, set through ArpeggioSource.setMaxPercent. It
 * saves the value as metronomeVolumePercent and shows it in the label.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.arpeggio.ArpeggioSource;

class MetronomeVolumeSeekListener extends EmptySeekBarListener {

	final BaseScreen screen;
	final SharedPreferences preferences;
	final TextView valueView;
	final Resources resources;
	
	MetronomeVolumeSeekListener(BaseScreen screen, SharedPreferences preferences, TextView valueView, Resources resources) {
		this.screen = screen;
		this.preferences = preferences;
		this.valueView = valueView;
		this.resources = resources;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// Progress is offset by 50, so the slider's zero means 50%; for example, progress 30
			// gives 80.
			int modPercent = progress+50;
			// When ArpeggioSource already holds this percent, the preference write and the label
			// update are skipped.
			if (modPercent != ArpeggioSource.getMaxPercent()) {
				ArpeggioSource.setMaxPercent(modPercent);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("metronomeVolumePercent", modPercent);
				editor.commit();
				valueView.setText(resources.getString(R.string.metronomeVolumeFormat, modPercent));
			}
		}
	}
}
