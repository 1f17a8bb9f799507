/*
 * Worker that demonstrates a slot's sound through the audio engine: a rising run of held notes,
 * then a closing chord, with each note ended by retriggering it at velocity zero. It polls the
 * editor's stopRequested flag so another thread can cut it short. On exit it clears runThread and
 * stopRequested and dismisses the progress bar.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.timing.Sleeper;

class DemoPlayRunnable implements Runnable
{
    final GstomperDialogs editor;
    final int slot;

    DemoPlayRunnable(GstomperDialogs dialogs, int index)
    {
        editor = dialogs;
        slot = index;
    }

    @Override
    public void run()
    {
        // play the note C in each octave from 48 to 84
        for (byte note = 48; note <= 84; note = (byte) (note + 12))
        {
            // Notes 48, 60, 72 and 84 each sound at velocity 127 for 500 ms, and the loop ends
            // once note reaches 96.
            editor.audioEngineRef.triggerTrackNote(slot, note, (byte) 127, true);
            Sleeper.sleep(500L);
            editor.audioEngineRef.triggerTrackNote(slot, note, (byte) 0, true);
            // The stop flag is checked only after the note-off, so stopping early never leaves a
            // note held.
            if (editor.stopRequested)
            {
                break;
            }
        }

        boolean speedBend = false;

        if (!editor.stopRequested)
        {
            // The cast requires the slot's part in the current pattern to be an AudioSourceVoice.
            AudioSourceVoice demoSource = ((AudioSourceVoice) editor.audioEngineRef.getCurrentPattern().voices[slot].part);
            speedBend = demoSource.getStaticParameter(37) == 1;
            // The chord is skipped only when parameter 37 equals 1 and tapSteps has more than two
            // entries. For example, a value of 1 with three tap steps skips it, and a value of 1
            // with two steps plays it.
            if ((!speedBend) || ((speedBend) && (demoSource.tapSteps.length <= 2)))
            {
                // finish with a C major chord
                editor.audioEngineRef.triggerTrackNote(slot, (byte) 60, (byte) 127, true);
                editor.audioEngineRef.triggerTrackNote(slot, (byte) 64, (byte) 127, true);
                editor.audioEngineRef.triggerTrackNote(slot, (byte) 67, (byte) 127, true);
                Sleeper.sleep(1000L);
                editor.audioEngineRef.triggerTrackNote(slot, (byte) 60, (byte) 0, true);
                editor.audioEngineRef.triggerTrackNote(slot, (byte) 64, (byte) 0, true);
                editor.audioEngineRef.triggerTrackNote(slot, (byte) 67, (byte) 0, true);
            }
        }

        editor.runThread = null;
        editor.stopRequested = false;
        editor.progressBar.dismiss();
    }
}
