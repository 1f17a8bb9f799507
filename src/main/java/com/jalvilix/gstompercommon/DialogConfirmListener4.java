package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * On confirm, opens the effect picker with a waveform effect built by BaseScreen, whichever button
 * was pressed.
 */
class DialogConfirmListener4 implements DialogInterface.OnClickListener {

	final MixerPage owner;

	DialogConfirmListener4(MixerPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showSumFxPicker(BaseScreen.buildWaveformEffect());
	}
}
