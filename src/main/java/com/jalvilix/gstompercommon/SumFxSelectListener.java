/*
 * Selects the processor for sum-effect slot index: setValue passes the value to setChannelLevel
 * for extraModulators[index] of the current pattern, logs the processor name and refreshes that
 * channel.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine.EfxProvider;

class SumFxSelectListener extends ValueHandler {
	
	final MixerPage owner; final int index;
	
	SumFxSelectListener(MixerPage owner, EfxProvider efx, int index) {super(efx); this.owner = owner; this.index = index;} 

	@Override public void setValue(int v) {
		InsertEffect sumFx = owner.audioEngineRef.getCurrentPattern().extraModulators[index];
		// The byte cast keeps the low 8 bits, so v = 200 arrives as -56 while the log still uses
		// 200.
		owner.audioEngineRef.setChannelLevel(sumFx, (byte) v, ChannelDefaults.SUM_FX_SLOTS[index]);
		owner.activity2.onEventLogged("SUMFX", "SELECT", (CharSequence) sumFx.efxHost.getProcessorName(v));
		owner.refreshChannel(index);
	}
}
