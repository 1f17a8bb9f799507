/*
 * Writes a user-moved slider value into one insert effect of the current pattern, then updates the
 * slider's tooltip from that effect's processor. The flag in panel.flagsB at this listener's index
 * chooses the mode. When it is true, the value goes out as message type 4 with the secondary
 * default and is shown with quaternary formatting. When it is false, the listener uses type 1, the
 * primary default and secondary formatting. After the write, the host's processor is flushed only
 * when static params 2 and 0 both equal 1 and the gain changed.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

/**
 * Seek listener for a value of a channel's insert effect.
 */
class EnvelopeSeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel panel;
    /**
     * Used to index panel.flagsB, the pattern's modulators and both ChannelDefaults arrays, so it
     * must be in range for all of them.
     */
    final int index;
    final VerticalSeekBar slider;

    EnvelopeSeekListener(ModulationPanel panel, int index, VerticalSeekBar slider) {
        this.panel = panel;
        this.index = index;
        this.slider = slider;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are ignored, so setting the slider programmatically never writes
        // back to the effect.
        if (fromUser) {
            boolean secondary = panel.flagsB[index];
            // The cast keeps the low eight bits: progress 130 becomes -126.
            byte value = (byte) progress;
            int messageType = secondary ? 4 : 1;
            InsertEffect channel = panel.getCurrentPattern().modulators[index];
            EfxProvider efx = channel.efxHost;
            // Read before the write so the check below can tell whether writing the value moved
            // the gain.
            float oldLevel = efx.staticSettings.gain;
            int defaultValue = secondary ? ChannelDefaults.secondaryDefaults[index] : ChannelDefaults.primaryDefaults[index];
            panel.setChannelGeneric(channel, messageType, value, false, defaultValue);
            // refresh the channel when writing the value changed its level
            if ((efx.getStaticParam(2) == 1) && (efx.getStaticParam(0) == 1) && (oldLevel != efx.staticSettings.gain)) {
                channel.efxHost.flushProcessor();
            }
            Effect processor = efx.getCurrentProcessor();
            // With no current processor, the tooltip keeps its old text.
            if (processor != null) {
                String text = (secondary ? processor.formatQuaternaryValue(value) : processor.formatSecondaryValue(value));
                slider.setTooltipText(text);
            }
        }
    }
}
