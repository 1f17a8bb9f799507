/*
 * Dialog button handler that reopens the mixer screen's effect list dialog with a freshly built
 * waveform effect.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final MixerScreenBase host;
	CancelListener(MixerScreenBase host) {
		this.host=host;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		host.showFxListDialog(BaseScreen.buildWaveformEffect());
	}
}
