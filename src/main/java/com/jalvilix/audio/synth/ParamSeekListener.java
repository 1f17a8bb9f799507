/*
 * Sends a user-moved seek bar value to one voice's insert effect on lane A or lane B. The panel's
 * enabledFlags entry chooses between the normal and the alternate parameter set. After the write,
 * the effect's processor is flushed if the gain changed while static parameters 0 and 2 are both
 * 1. The tooltip then shows the processor's formatted value.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.midi.ChannelDefaults;

class ParamSeekListener extends EmptyVerticalSeekBarListener {
    final ModulationPanel panel;
    final int mode, index, slot;
    final LayeredVoice bank;
    final VerticalSeekBar seekBar;

    ParamSeekListener(ModulationPanel panel, int mode, int index, int slot, LayeredVoice bank, VerticalSeekBar seekBar) {
        super();
        this.panel = panel;
        this.mode = mode;
        this.index = index;
        this.slot = slot;
        this.bank = bank;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar sb, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // enabledFlags is indexed by mode, index and slot. When true, the write uses control group
        // 4 with the alternate ids; otherwise it uses group 1 with the normal ids.
        final boolean countMode = panel.enabledFlags[mode][index][slot];
        final byte value = (byte) progress;
        final int controlGroup = countMode ? 4 : 1;
        final InsertEffect entry = bank.voices[slot];
        final EfxProvider effect = entry.efxHost;
        // The gain is captured before the write so that a change caused by the write can be
        // detected below.
        final float prevRate = effect.staticSettings.gain;

        // Mode 0 writes lane A through writeChannelValueB and mode 1 writes lane B through
        // writeChannelValue. The slot selects both the voice entry and its id.
        switch (mode) {
            case 0:
                panel.writeChannelValueB(index, entry, controlGroup, value, false,
                        countMode ? ChannelDefaults.laneAAltValueIds[slot] : ChannelDefaults.laneAValueIds[slot]);
                break;
            case 1:
                panel.writeChannelValue(index, entry, controlGroup, value, false,
                        countMode ? ChannelDefaults.laneBAltValueIds[slot] : ChannelDefaults.laneBValueIds[slot]);
                break;
        }

        // The flush happens only when all three conditions hold. An unchanged gain never flushes,
        // whatever the static parameters are.
        if (effect.getStaticParam(2) == 1
                && effect.getStaticParam(0) == 1
                && prevRate != effect.staticSettings.gain) {
            entry.efxHost.flushProcessor();
        }

        // The processor is read after any flush. No tooltip is set when none is loaded.
        Effect fx = effect.getCurrentProcessor();
        if (fx != null) {
            String tip = countMode ? fx.formatQuaternaryValue(value) : fx.formatSecondaryValue(value);
            seekBar.setTooltipText(tip);
        }
    }
}
