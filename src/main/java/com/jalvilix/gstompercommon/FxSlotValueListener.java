/*
 * Value handler for one insert-effect slot of the mixer screen. When a new value arrives, it looks
 * up that slot's effect in the current pattern, sets its level, logs the chosen processor's name
 * and then redraws that slot's channel.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;

class FxSlotValueListener extends ValueHandler {
    final MixerScreenBase owner;
    final int slot;

    FxSlotValueListener(MixerScreenBase owner, EfxProvider efxProv, int slot) {
        super(efxProv);
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void setValue(int newValue) {
        final InsertEffect gfx = owner.audioEngineRef.getCurrentPattern().modulators[slot];
        // The byte cast keeps only the low eight bits, so 200 arrives as -56. The slot's entry in
        // ChannelDefaults.EFFECT_DEFAULTS is passed along with it.
        owner.audioEngineRef.setChannelLevel(gfx, (byte) newValue, ChannelDefaults.EFFECT_DEFAULTS[slot]);

        owner.activity2.onEventLogged("FX", "SELECT", (CharSequence) gfx.efxHost.getProcessorName(newValue));

        owner.updateChannel(slot);
    }
}
