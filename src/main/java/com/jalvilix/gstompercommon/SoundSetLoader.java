/*
 * Puts a new sample on one layer of the current pattern and then refreshes the engine's state and
 * views. With replaceAll it first toggles hold and damp on the picked layers and voices that are
 * unmuted or active, resets the target layer and builds the sample path from a label for the
 * picks; without it the path is prefix plus suffix and the layer is reset keeping some settings.
 * On failure it posts what 0 with the exception, and it posts what 1 in every case.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;

class SoundSetLoader implements Runnable
{
    final GstomperDialogs editor;
    final int index;
    /**
     * Chooses between the full reset path and the lighter one that keeps some layer settings.
     */
    final boolean replaceAll;
    /**
     * With singleMode only the first entry of each index array is used.
     */
    final boolean singleMode;
    /**
     * Primary indices select pattern layers, secondary indices select pattern voices.
     */
    final int[] primaryIndices;
    final int[] secondaryIndices;
    final String prefix;
    final String suffix;
    final Handler handler;

    SoundSetLoader(GstomperDialogs editor, int index, boolean replaceAll, boolean singleMode, int[] primaryIndices, int[] secondaryIndices, String prefix, String suffix, Handler handler)
    {
        this.editor = editor;
        this.index = index;
        this.replaceAll = replaceAll;
        this.singleMode = singleMode;
        this.primaryIndices = primaryIndices;
        this.secondaryIndices = secondaryIndices;
        this.prefix = prefix;
        this.suffix = suffix;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        try
        {
            boolean left;
            NoteGridPart part;
            SampleInfo sample;

            // The target layer is fetched once; the calls below act on it through this reference.
            final PatchedVoice voice = editor.audioEngineRef.getCurrentPattern().layers[index];

            if (replaceAll)
            {
                if (singleMode)
                {
                    // An empty array yields -1. A voice beats a track: with primary [2] and
                    // secondary [5], i is 5 and the path uses voice label 5.
                    final int j = primaryIndices.length == 0 ? -1 : primaryIndices[0];
                    final int i = secondaryIndices.length == 0 ? -1 : secondaryIndices[0];

                    // When i is -1 the track label of j is used; j is -1 as well if both arrays
                    // are empty.
                    if (i != -1)
                    {
                        sample = SampleLookup.createSampleFromPath( prefix + StepSequencer.getVoiceLabel(i) + suffix );

                        part = editor.audioEngineRef.getCurrentPattern().voices[i];

                        // Only an unmuted voice gets the hold toggle and only an active one gets
                        // the damp toggle, so a voice already muted and inactive is left alone.
                        if (!part.muted)
                        {
                            editor.audioEngineRef.toggleVoiceHold(i, 92);
                        }

                        if (part.active)
                        {
                            editor.audioEngineRef.toggleVoiceDamp(i, 91);
                        }
                    }
                    else
                    {
                        sample = SampleLookup.createSampleFromPath( prefix + StepSequencer.getTrackLabel(j) + suffix );
                    }
                }
                else
                {
                    // With several picks one label from both arrays names the whole selection.
                    sample = SampleLookup.createSampleFromPath( prefix + StepSequencer.getSelectionLabel(primaryIndices, secondaryIndices) + suffix );

                    final AudioSourceGroup pattern = editor.audioEngineRef.getCurrentPattern();

                    // Each picked layer follows the same rule as a single voice: hold only if
                    // unmuted, damp only if active, here with the bank calls and codes 29 and 28.
                    for (int k = 0; k<primaryIndices.length; k++)
                    {
                        final int c = primaryIndices[k];

                        final PatchedVoice v = pattern.layers[c];

                        if (!v.muted)
                        {
                            editor.audioEngineRef.toggleBankHold(c, 29);
                        }

                        if (v.active)
                        {
                            editor.audioEngineRef.toggleBankDamp(c, 28);
                        }
                    }

                    // Then each picked voice, with the voice calls and codes 92 and 91.
                    for (int k = 0; k<secondaryIndices.length; k++)
                    {
                        final int c = secondaryIndices[k];

                        final NoteGridPart p = pattern.voices[c];

                        if (!p.muted)
                        {
                            editor.audioEngineRef.toggleVoiceHold(c, 92);
                        }

                        if (p.active)
                        {
                            editor.audioEngineRef.toggleVoiceDamp(c, 91);
                        }
                    }
                }

                // Order matters: step 0 is set, the layer reset to defaults, the sample set, its
                // voices reset and sent for this index; only then is the first cell tied and the
                // layer, keypad and levels refreshed.
                editor.audioEngineRef.setVoiceStep(index, 0, true, true);
                voice.resetToDefault();
                voice.setSample(sample, null);
                voice.resetVoices();
                voice.sendAll(index);
                // Marks the first cell of the first row as tied after the reset.
                voice.cells[0][0].tied = true;
                editor.audioEngineRef.getCurrentPattern().refreshLayer(index);
                editor.audioEngineRef.refreshKeyPad(index);
                editor.audioEngineRef.refreshLevels();

                // The mute is read after the reset and connect, so it reflects the state of the
                // voice after loading.
                if(voice.muted)
                {
                    // A layer still muted after loading gets the bank hold toggle with code 29
                    // before its slot is refreshed.
                    editor.audioEngineRef.toggleBankHold(index, 29);
                }

                editor.audioEngineRef.refreshSlot(index);
            }
            else
            {
                // Without replaceAll the picks play no part in the sample path.
                sample = SampleLookup.createSampleFromPath( prefix + suffix );

                // This path silences the layer and calls resetKeepingSome instead of
                // resetToDefault, and skips the hold and damp toggles, step reset and tie.
                voice.silence();
                voice.resetKeepingSome();
                voice.setSample(sample, null);
                voice.resetVoices();
                voice.sendAll(index);
            }

            // Both paths end here: the engine is marked dirty, panels, slots, controls and
            // channels are refreshed, the hold released, and position, entry and patch index set
            // to 0.
            editor.audioEngineRef.markDirty();
            editor.audioEngineRef.refreshAllPanels();
            editor.audioEngineRef.refreshCellStates();
            editor.audioEngineRef.refreshSlots();
            editor.audioEngineRef.refreshSlotLabels();
            editor.audioEngineRef.refreshControls();
            editor.audioEngineRef.refreshChannelLevels();
            editor.audioEngineRef.refreshChannelStates();
            editor.audioEngineRef.releaseHold();
            editor.audioEngineRef.setPosition(0, true, false);
            editor.audioEngineRef.selectEntry(0, false);
            editor.audioEngineRef.setPatchIndex(0);
            editor.audioEngineRef.clearPatternSelection();

            // left records whether the layer refresh set ran, so the voice branch does not run it
            // a second time.
            left = false;

            // Runs when any layer was picked, even in singleMode where a picked voice chose the
            // sample.
            if (primaryIndices.length > 0)
            {
                editor.audioEngineRef.refreshAll();
                editor.audioEngineRef.deactivateAllRows();
                editor.audioEngineRef.refreshKeyPads();
                editor.audioEngineRef.refreshValues();
                editor.audioEngineRef.refreshSteps();
                editor.audioEngineRef.refreshMixer();
                editor.audioEngineRef.refreshAllViews();

                left = true;
            }

            // Voice picks always refresh the mod rows and LFO panel.
            if (secondaryIndices.length > 0)
            {
                editor.audioEngineRef.refreshModRowsFromEngine();
                editor.audioEngineRef.refreshModRows();
                editor.audioEngineRef.refreshLfoPanel();

                // If only voices were picked, the same seven refresh calls run here in another
                // order; if layers were picked too, they ran above and are skipped.
                if (!left)
                {
                    editor.audioEngineRef.refreshSteps();
                    editor.audioEngineRef.refreshMixer();
                    editor.audioEngineRef.refreshAllViews();
                    editor.audioEngineRef.refreshAll();
                    editor.audioEngineRef.deactivateAllRows();
                    editor.audioEngineRef.refreshKeyPads();
                    editor.audioEngineRef.refreshValues();
                }
            }

            // Looping is switched off once loading and refreshing are done.
            editor.audioEngineRef.setLoop(false);

            System.gc();
            System.gc();
        }
        catch (Exception e)
        {
            // Any Exception is caught here, checked or not, and passed on as msg.obj.
            final Message msg = new Message();

            msg.what = 0;
            msg.obj = e;

            handler.sendMessage(msg);
        }
        finally
        {
            // Sent after success and after failure; on failure it follows the what 0 message on
            // the same handler.
            final Message msg = new Message();

            msg.what = 1;

            handler.sendMessage(msg);
        }
    }
}
