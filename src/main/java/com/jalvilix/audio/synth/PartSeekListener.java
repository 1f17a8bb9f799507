/*
 * Drives one track's vertical fader, which has two modes. In strip-mute mode, progress minus 100
 * is written to parameter 2 of the voice. Otherwise, half the progress is written to parameter 1,
 * unless a linked drag has taken over. When link faders is on and strip-mute is off, tracking
 * start asks linkController to begin a linked drag, and tracking stop either refreshes the knobs
 * or moves the linked faders. The dragged flag carries state from start through each progress
 * change to stop, so the calls must arrive in that order.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.math.ValueFormat;

class PartSeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel panel;
    final int index;
    final VerticalSeekBar seekBar;
    /**
     * Set at tracking start when startLinkedDrag returns false. While it is set, normal-mode
     * progress changes are not written. onStopTracking clears it.
     */
    boolean dragged = false;

    PartSeekListener(ModulationPanel panel, int index, VerticalSeekBar seekBar) {
        this.panel = panel;
        this.index = index;
        this.seekBar = seekBar;
    }

    @Override
    public void onStartTracking(VerticalSeekBar seekBar) {
        // Linked handling applies only to a real track with strip-mute off and link faders on.
        // onStopTracking tests the same condition, so a start and its stop are always handled as a
        // pair.
        if (index < StepSequencer.trackCount && !panel.stripMuteState && panel.linkFadersOn) {
            NoteGridPart part = panel.currentHarmony.voices[index];
            if (!panel.linkController.startLinkedDrag(seekBar, part, index, 1)) {
                dragged = true;
            }
        }
    }

    @Override
    public void onStopTracking(VerticalSeekBar seekBar) {
        if (index < StepSequencer.trackCount && !panel.stripMuteState && panel.linkFadersOn) {
            // After a drag in which startLinkedDrag returned false, only this index's knobs are
            // refreshed, and the flag is reset for the next gesture.
            if (dragged) {
                dragged = false;
                panel.refreshKnobs(index);
            } else {
                LayeredVoice part = panel.currentHarmony.voices[index];
                // The part's current parameter 1 is handed to moveLinkedFaders as the amount to
                // spread to the linked faders.
                float effectiveAmount = part.part.getParameter(1);
                // On success, the whole panel is redrawn from state, and the tooltip shows
                // parameter 1 as read back after the move.
                if (panel.linkController.moveLinkedFaders(seekBar, part, index, 1, effectiveAmount)) {
                    panel.refreshAllFromState();
                    panel.updateSliders();
                    panel.refreshPitchControls();
                    seekBar.setTooltipText(String.valueOf(part.part.getParameter(1)));
                }
                // Cleared whether or not the move succeeded, so the next gesture starts without a
                // stale start volume.
                panel.linkController.clearStartVolume();
            }
        }
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (index >= StepSequencer.trackCount) {
            // Faders past the track count are pinned at zero.
            this.seekBar.setProgress(0);
        } else if (fromUser) {
            if (panel.stripMuteState) {
                // Strip-mute mode centres the range on 100. For example, progress 150 writes 50
                // and progress 60 writes -40.
                byte value = (byte) (progress - 100);
                panel.writeVoiceValue(index, 2, value, false, 112);
                // Pitch controls refresh only for the selected voice and only when cvPanel exists.
                // In this mode the level slider also refreshes when inverted is set.
                if (index == panel.currentVoice && panel.cvPanel != null) {
                    panel.refreshPitchControls();
                    if (panel.inverted) {
                        panel.cvPanel.levelSlider.refresh();
                    }
                }
                this.seekBar.setTooltipText(ValueFormat.formatSignedInt(value));
            } else if (!dragged) {
                // Normal mode halves the progress with integer division. For example, progress 170
                // writes 85 and progress 171 also writes 85.
                byte value = (byte) (progress / 2);
                panel.writeVoiceValue(index, 1, value, false, 111);
                if (index == panel.currentVoice && panel.cvPanel != null) {
                    panel.refreshPitchControls();
                    // Here the level slider refreshes only when inverted is clear, the opposite of
                    // the strip-mute branch.
                    if (!panel.inverted) {
                        panel.cvPanel.levelSlider.refresh();
                    }
                }
                this.seekBar.setTooltipText(String.valueOf(value));
            }
        }
    }
}
