/*
 * Click handler for one key in one step cell of the grid. With cursorFlag set, it toggles the note
 * through the source group's computeVoiceValue and, when linkBanks is on, repeats the check on
 * each selected bank. Otherwise it adds or removes the note directly in the current bank's
 * StepSequence and passes the levels to setVoiceLevels. Both paths redraw the note's row and post
 * the reset task.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.engine2.StepSequencer;

class StepClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int key;
    final int step;

    StepClickListener(ModulationPanel panel, int key, int step) {
        this.panel = panel;
        this.key = key;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        // Same key-plus-octave note number as the keyboard handlers: key 0 with baseOctave 4 gives
        // 60.
        byte note = (byte) (key + ((panel.baseOctave + 1) * 12));
        StepSequence seq = panel.getCurrentVoice().cells[panel.currentBank][step];

        if (panel.cursorFlag) {
            final AudioSourceGroup g = panel.sourceGroup;

            // The returned state decides what follows: 1 can trigger a preview, and -1 skips the
            // linked-bank pass.
            int state = g.computeVoiceValue(note, panel.currentBank, step, panel.currentVoice);

            boolean refreshNote = state == 1 && ModulationPanel.autoRefresh;
            if (refreshNote) {
                panel.playNote(panel.currentVoice, note, (byte) 127, true);
            }

            boolean refreshChannel = state != -1 && panel.linkBanks;
            if (refreshChannel) {
                boolean[] selection = panel.accentSteps;
                int banks = g.multiplier;
                // Walks banks 0 to multiplier - 1, so accentSteps needs at least multiplier
                // entries; a true entry marks a bank to check.
                for (int i = 0; i < banks; i++) {
                    if (selection[i]) {
                        // toggle back if the linked bank ended up in a different state
                        int other = g.computeVoiceValue(note, i, step, panel.currentVoice);
                        // The second call is made only when the first gave a state other than -1
                        // and different from this cell's, for example 0 there against 1 here.
                        if (other != -1 && other != state) {
                            g.computeVoiceValue(note, i, step, panel.currentVoice);
                        }
                    }
                }
            }
        } else {
            // indexOf gives -1 when the note is absent, so a click removes a note that is present
            // and adds one that is missing.
            int index = seq.indexOf(note);
            if (index != -1) {
                seq.removeAt(index);
            } else {
                // New notes get the sequencer's default length and velocity. Any returned index
                // other than -1 is highlighted below.
                byte groupIdx = seq.add(StepSequencer.defaultNoteLength, note, StepSequencer.defaultNoteVelocity); 
                if (ModulationPanel.autoRefresh) {
                    panel.playNote(panel.currentVoice, note, (byte) 127, true);
                }

                if (groupIdx != -1) { 
                    panel.highlightStepNote(groupIdx);
                }
            }
            // The blink, the setVoiceLevels call and the dirty mark run after both an add and a
            // remove.
            panel.queueBlink(panel.activeHarmonyIndex);
            if (panel.linkBanks) { 
                panel.sourceGroup.setVoiceLevels(panel.currentBank, panel.currentVoice, step, panel.accentSteps);
            }
            panel.markDirty();
        }

        // The row of the note is redrawn here, while the call above redraws the row of the note
        // that add scrolled off.
        panel.highlightStepNote(note);
        // Runs after either branch, with the same 20 ms delay the keyboard handlers use.
        v.postDelayed(panel.resetTask, 20L);
    }
}
