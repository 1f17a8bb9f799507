/*
 * Picks a sample zone for the current pitch and velocity and plays it through one of two looping
 * players, then renders the result into output buffers. init must run first: it creates both
 * players, attaches them to the same streamer, modulation sources and oscillator, and keeps the
 * shared zone queue. selectNote configures the spare player and swaps it with the active one;
 * processBlock then starts the renderer on the new active player, and renderOutput writes that
 * output or copies the silence buffer. Each setter forwards its value to both players, so
 * whichever one is swapped in is already set up, and loopCount selects the play mode that the
 * boolean helpers report.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.engine.SampleBuffer;
import com.jalvilix.audio.format.InstrumentInfo;
import com.jalvilix.audio.format.SampleFormat;

public class NoteVoices {

    public SamplePlayer activeVoice;
    public SamplePlayer spareVoice;

    ArrayQueue noteList;
    VoiceParameters currentNote;

    float noteValue;

    private SampleVoice renderer;
    private float[] silenceBuffer;

    public void init(AudioStreamer adc, ArrayQueue q, SignalSource[] lfos, SourceSlot[] sme, WaveformOscillator so)
    {
        // The streamer's frame buffer is kept by reference, and renderOutput copies from it
        // whenever the renderer has nothing to play.
        silenceBuffer = adc.frameBuffer;
        renderer = new SampleVoice();

        activeVoice = new SamplePlayer();
        activeVoice.loop = true;

        spareVoice = new SamplePlayer();
        spareVoice.loop = true;

        activeVoice.attach(adc, lfos, sme, so);
        spareVoice.attach(adc, lfos, sme, so);

        this.noteList = q;
    }//init


    /**
     * Fills a zone's sample, play range, key limits and velocity limits from the buffer's
     * instrument info. Without instrument info, or without a loop, the range covers the whole
     * buffer (frameCount 1000 gives 0 to 999), and startOffset -1 marks no loop. Key and velocity
     * limits are written only when the instrument defines them; otherwise the zone keeps its
     * earlier values.
     */
    public static void applyNoteParams(VoiceParameters vp, SampleBuffer tomBuffer) {
        vp.sampleRef = tomBuffer;

        int max = tomBuffer.frameCount - 1;
        SampleFormat tomSoundSet = tomBuffer.getInfo();
        if (tomSoundSet.instrument != null) {
            InstrumentInfo instrument = tomSoundSet.instrument;
            // The pitch pair reaches setEnvelope only when pitchOffset is positive.
            if (instrument.pitchOffset > 0)
                vp.setEnvelope((byte) instrument.pitchOffset, (byte) instrument.pitchFine);

            if (instrument.hasLoop()) {
                vp.setStartPos(instrument.loopStart);
                vp.setEndPos(instrument.loopEnd);
                vp.startOffset = instrument.loopMarker;
            } else {
                vp.startPos = 0f;
                vp.endPos = max;
                vp.startOffset = -1;
            }

            if (instrument.hasKeyRange()) {
                vp.lowKey = instrument.lowNote;
                vp.highKey = instrument.highNote;
            }

            if (instrument.hasVelocityRange()) {
                vp.mode = instrument.lowVelocity;
                vp.maxVelocity = instrument.highVelocity;
            }
        } else {
            vp.startPos = 0f;
            vp.endPos = max;
            vp.startOffset = -1;
        }
    }//applyNoteParams(.)

    public boolean selectNote(int velocity) {
        int noteCount = noteList.size;
        VoiceParameters[] notes = (VoiceParameters[]) noteList.items;
        byte bestEnv = -1;
        byte bestMode = -1;

        VoiceParameters firstNote = null;
        byte bestKey = -1;

        VoiceParameters vp = null;
        // Rounds to the nearest note by adding 0.5 before truncating; for example, 59.6 becomes
        // 60.
        int note = (int) (MathUtil.frequencyToNote(this.noteValue) + 0.5f);

        // a note matching key and velocity range wins; otherwise the key-only match with the highest low key is used
        for (int i = 0; i < noteCount; i++) {
            VoiceParameters candidate = notes[i];
            if ( note < candidate.lowKey || note > candidate.highKey)
                continue;

            if (velocity < candidate.mode || velocity > candidate.maxVelocity) {
                if (candidate.lowKey > bestKey) {
                    bestKey = candidate.lowKey;
                    vp = candidate;
                }
                continue;
            }

            // A zone replaces the current best when either its low key or its velocity floor is
            // higher than the best so far, not only when both are.
            if (candidate.lowKey > bestEnv || candidate.mode > bestMode) {
                bestEnv = candidate.lowKey;
                bestMode = candidate.mode;
                firstNote = candidate;
            }
        }//next i

        if (firstNote != null)
            vp = firstNote;

        // With no matching zone, currentNote becomes null and the renderer is reset, so the
        // boolean helpers all report false.
        if (vp == null) {
            this.currentNote = null;
            renderer.reset();
            return false;
        }

        // the spare voice is prepared and then swapped in as the active one
        SamplePlayer voice = spareVoice;

        voice.sample = vp.sampleRef;
        voice.setSpeed(vp.rateScale);
        voice.leftGain = vp.leftGain;
        voice.rightGain = vp.rightGain;
        voice.stopAtLoopEnd = (vp.loopCount == 3);
        currentNote = vp;

        if (vp.startOffset != -1) {
            voice.loopStart = vp.startPos;
            voice.loopEnd = vp.endPos;
            voice.loopType = vp.startOffset;
        } else {
            voice.loopType = -1;
            voice.loopStart = vp.startPos;
            voice.loopEnd = vp.endPos;
        }

        spareVoice = activeVoice;
        activeVoice = voice;
        return true;
    }//selectNote(.)


    /**
     * loopCount 4 and 5 count as sustaining and 2 and 3 as releasing; any other value, or no
     * current note, gives false from both helpers.
     */
    public boolean isSustaining() {
        if (currentNote == null)
            return false;
        switch (currentNote.loopCount) {
            case 4:
            case 5:
                return true;
        }
        return false;
    }//isSustaining()

    public boolean isReleasing() {
        if (currentNote == null)
            return false;
        switch (currentNote.loopCount) {
            case 2:
            case 3:
                return true;
        }
        return false;
    }//isReleasing()

    /**
     * Odd loopCount values 1, 3 and 5 start playback at the loop start; the others start through
     * renderer.start.
     */
    public void processBlock(int velocity) {
        if (!selectNote(velocity))
            return;

        switch (currentNote.loopCount) {
            case 1:
            case 3:
            case 5:
                renderer.startAt(activeVoice, activeVoice.loopStart);
                break;

            default:
                renderer.start(activeVoice);
                break;
        }
    }//processBlock(.)


    /**
     * For modes 4 and 5, the active player is set to the same no-loop state that selectNote uses
     * when startOffset is -1.
     */
    public void clearLoop() {
        if (currentNote == null)
            return;

        switch (currentNote.loopCount) {
            case 4:
            case 5:
                activeVoice.loopType = -1;
        }
    }//clearLoop()


    /**
     * When the renderer is idle or has no player, copies bufferSize values of silenceBuffer into
     * every output channel and returns false; otherwise it returns the result of renderer.process.
     */
    public boolean renderOutput(float[][] signals, float[] temp, float left, float right, int bufferSize) {
        boolean q = false;

        if (renderer.isIdle() || renderer.player == null) {
            for (float[] b : signals)
                System.arraycopy(silenceBuffer, 0, b, 0, bufferSize);
        } else {
            q = renderer.process(signals, temp, left, right, bufferSize);
        }

        return q;
    }//renderOutput(.)


    /**
     * The value goes into noteValue, the pitch that selectNote maps to a note number, and into
     * setFrequency on both players.
     */
    public void setVolume(float f) {
        this.noteValue = f;
        activeVoice.setFrequency(f);
        spareVoice.setFrequency(f);
    }//setVolume(.)

    public void setBalance(float att, float auto) {
        activeVoice.setTuning(att, auto);
        spareVoice.setTuning(att, auto);
    }

    public void setPitch(float pitch) {
        activeVoice.setLevel(pitch);
        spareVoice.setLevel(pitch);
    }

    public void setMuted(boolean b) {
        activeVoice.setLinked(b);
        spareVoice.setLinked(b);
    }

    protected void setChannel(int c) {
        activeVoice.setStage(c);
        spareVoice.setStage(c);
    }//setChannel(.)

    int getActiveCount() {
        return activeVoice.nextStage();
    }
}//end class NoteVoices
