/*
 * Runnable that rebinds each editor view to the current waveform data after setSample: seek bar
 * maximum, info text, overview and detail waveforms, markers and the panel's spare button, then
 * refreshes all values. The right-channel views are bound and shown only when the channel count is
 * 2; otherwise they are unbound and set to GONE.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.engine.ValueSource;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;

class ViewRefresher
		implements Runnable
{
	final SampleEditor owner;

	ViewRefresher(SampleEditor owner)
	{
		this.owner = owner;
	}

	public void run()
	{
	    owner.setSeekProgress(owner.getLastIndex());
		owner.infoLabel.setText(this.owner.infoText);
		owner.waveform.setWaveform(this.owner.waveformData);
		owner.detailLeft.setWaveform(this.owner.waveformData);

		if (owner.getSampleRate() == 2.0f)
		{
			owner.waveformRight.setWaveform(this.owner.waveformData);
			owner.detailRight.setWaveform(this.owner.waveformData);
			owner.waveformRight.setVisibility(View.VISIBLE);
			owner.detailRight.setVisibility(View.VISIBLE);
		}
		else
		{
			owner.waveformRight.setWaveform((ValueSource)null);
			owner.detailRight.setWaveform((ValueSource)null);
			owner.waveformRight.setVisibility(View.GONE);
			owner.detailRight.setVisibility(View.GONE);
		}

		owner.markers.setWaveform(this.owner.waveformData);

		ToggleSliderControl panel = owner.panel;
		if (panel != null) {
			// With no sample loaded the spare button stays enabled as long as a clipboard file
			// exists.
			panel.spareButtonB.setEnabled((owner.hasSample()) || (owner.hasClipboard()));
		}
		owner.refreshAll();
	}
}
