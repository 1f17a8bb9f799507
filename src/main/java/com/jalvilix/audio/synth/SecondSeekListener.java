/*
 * Drives one bank layer's vertical fader in two modes. In strip-mute mode, progress minus 100 is
 * written through writeBankValue to parameter 2. Otherwise, half the progress is written to
 * parameter 27, unless a linked drag is in progress. When link faders is on and strip-mute is off,
 * tracking start asks linkController for a linked drag, and tracking stop either refreshes the
 * knobs or moves the linked faders. The dragged flag ties start, progress and stop together across
 * one gesture.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.math.ValueFormat;

class SecondSeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel panel;
    final int index;
    final VerticalSeekBar seekBar;
    /**
     * Set when startLinkedDrag returns false at tracking start. While it is set, normal-mode
     * writes are skipped. onStopTracking resets it.
     */
    boolean dragged = false;

    SecondSeekListener(ModulationPanel panel, int index, VerticalSeekBar seekBar) {
        this.panel = panel;
        this.index = index;
        this.seekBar = seekBar;
    }

    @Override
    public void onStartTracking(VerticalSeekBar seekBar) {
        // Linked handling needs a real layer, strip-mute off and link faders on. onStopTracking
        // repeats this test so each start has a matching stop.
        if (index < StepSequencer.defaultVoiceCount && !panel.stripMuteState && panel.linkFadersOn) {
            PatchedVoice part = panel.currentHarmony.layers[index];
            if (!panel.linkController.startLinkedDrag(seekBar, part, index, 27)) {
                dragged = true;
            }
        }
    }

    @Override
    public void onStopTracking(VerticalSeekBar seekBar) {
        if (index < StepSequencer.defaultVoiceCount && !panel.stripMuteState && panel.linkFadersOn) {
            // After a drag in which startLinkedDrag returned false, only this index's knobs are
            // refreshed, and the flag is reset.
            if (dragged) {
                dragged = false;
                panel.refreshKnobs(index);
            }
            else {
                LayeredVoice part = panel.currentHarmony.layers[index];
                // Parameter 27's current value is the amount passed on to the linked faders.
                float effectiveAmount = part.part.getParameter(27);
                // On success, the panel is redrawn from state, and the tooltip shows parameter 27
                // as read back after the move.
                if (panel.linkController.moveLinkedFaders(seekBar, part, index, 27, effectiveAmount)) {
                    panel.refreshAllFromState();
                    panel.updateSliders();
                    panel.refreshPitchControls();
                    seekBar.setTooltipText(String.valueOf(part.part.getParameter(27)));
                }
                // Runs on both outcomes, so no start volume is left over for the next drag.
                panel.linkController.clearStartVolume();
            }
        }
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (index >= StepSequencer.defaultVoiceCount) {
            // Faders past defaultVoiceCount are held at zero.
            this.seekBar.setProgress(0);
        } else if (fromUser) {
            if (panel.stripMuteState) {
                // Strip-mute mode centres on 100. For example, progress 140 writes 40 and progress
                // 30 writes -70.
                byte value = (byte) (progress - 100);
                panel.writeBankValue(index, 2, value, false, 112);
                // Sliders update only for the current track and only when arpBlock exists. In this
                // mode the arp slider also refreshes when holdFlag is set.
                if (index == panel.currentTrack && panel.arpBlock != null) {
                    panel.updateSliders();
                    if (panel.holdFlag) {
                        panel.arpBlock.slider.refresh();
                    }
                }
                this.seekBar.setTooltipText(ValueFormat.formatSignedInt(value));
            } else if (!dragged) {
                // Normal mode halves the progress with integer division. For example, progress 170
                // writes 85.
                byte value = (byte) (progress / 2);
                panel.writeBankValue(index, 27, value, false, 111);
                if (index == panel.currentTrack && panel.arpBlock != null) {
                    panel.updateSliders();
                    // Here the arp slider refreshes only when holdFlag is clear, the reverse of
                    // the strip-mute branch.
                    if (!panel.holdFlag) {
                        panel.arpBlock.slider.refresh();
                    }
                }
                this.seekBar.setTooltipText(String.valueOf(value));
            }
        }
    }
}
