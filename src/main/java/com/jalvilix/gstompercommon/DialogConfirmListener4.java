package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * On confirm, opens the effect picker with a waveform effect built by TabUtil, whichever button
 * was pressed.
 */
class DialogConfirmListener4 implements DialogInterface.OnClickListener {

	final EffectEditorActivity owner;

	DialogConfirmListener4(EffectEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showSumFxPicker(TabUtil.buildWaveformEffect());
	}
}
