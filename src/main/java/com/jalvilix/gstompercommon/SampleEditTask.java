/*
 * Background job that applies one sample-editor operation, chosen by an integer code, to the
 * editor's buffer and reports the outcome through a Handler. Most codes read the editor's
 * selection (getStart to getEnd) or its cursor, call a SampleProcessor routine with a
 * SampleEditProgressListener so the owner's progress bar advances, and keep the returned buffer.
 * Clipboard codes write the selection to, or read it back from, the file at getClipboardPath.
 * After the switch, the editor's markers are saved. An exception posts what 0 with the error, and
 * the finally block always posts what 1 with the resulting buffer, which is null when nothing was
 * produced.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.engine.SampleLoader;
import com.jalvilix.audio.engine.SampleLookup;
import com.jalvilix.audio.engine.SampleProcessor;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.sample.SampleInfoFactory;

class SampleEditTask implements Runnable {
    final int operation;
    final SampleEditor sampleEditor;
    /**
     * Ratio used only by codes 26 and 27; every other code ignores it.
     */
    final float factor;
    final Handler handler;
    final GstomperDialogs owner;

    SampleEditTask(GstomperDialogs outerInstance, int operation, SampleEditor sampleEditor, float factor, Handler handler) {
        owner = outerInstance;
        this.operation = operation;
        this.sampleEditor = sampleEditor;
        this.factor = factor;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Stays null for code 1, for unknown codes and when an exception is thrown before it is
        // assigned, and in those cases the final message carries that null.
        SampleBuffer2 sample = null;

        try {
            final SampleEditProgressListener listener = new SampleEditProgressListener(this);
            // Assigned only by codes 26 and 27. Java's definite-assignment rules accept these
            // finals because each path sets them at most once.
            final int start, end;

            switch (operation) {
                // Cut: the selection is first copied to the clipboard file and then removed from
                // the buffer.
                case 0:
                    // Move the cursor to the selection start
                    sampleEditor.setCursor(sampleEditor.getStart());
                    // The cursor is saved after it moves to the selection start and before the
                    // range is cut, so the saved value is the start of the removed region.
                    sampleEditor.saveCursor();
                    SampleLoader.loadInto(SampleProcessor.extractRange(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener), sampleEditor.getClipboardPath(), listener);
                    sample = SampleProcessor.cutRange(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                // Copy: writes the selection to the clipboard file and leaves sample null, so the
                // handler receives no new buffer.
                case 1:
                    SampleLoader.loadInto(SampleProcessor.extractRange(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener), sampleEditor.getClipboardPath(), listener);
                    break;

                // Paste: the clipboard file is loaded. If the editor has a buffer, the clip is
                // spliced in at the cursor; otherwise a duplicate of the clip becomes the whole
                // sample.
                case 2: {
                    final SampleBuffer2 pasted = SampleLoader.loadSample(SampleInfoFactory.createSampleFromPath(sampleEditor.getClipboardPath()), listener);
                    if (sampleEditor.hasSample()) {
                        // The lookup is built from the pasted buffer, and its minimum and maximum
                        // feed scaleLength below to size the new selection.
                        final SampleLookup sourceLookup = new SampleLookup(pasted);
                        final SampleBuffer2 target = sampleEditor.sample;
                        sample = SampleProcessor.spliceResampled(target, pasted, sampleEditor.getCursor(), listener);

                        final int targetLength = SampleProcessor.scaleLength(sourceLookup.getMinValue(), sourceLookup.getMaxValue(), sampleEditor.waveformData.getMaxValue());
                        final int startPoint = sampleEditor.getCursor();
                        // Selects the inserted span: start and cursor at the old cursor position
                        // and end at the cursor plus the scaled length, in mode 2. For example,
                        // cursor 1000 and length 500 give 1000 to 1500.
                        sampleEditor.restoreState(startPoint, targetLength + startPoint, startPoint, 2);
                    }
                    else {
                        // Create copy only
                        sample = SampleBuffer2.duplicate(pasted);
                    }
                    break;
                }

                // Codes 3 and 4 mix the clipboard into the buffer at the cursor with overlapMix
                // and differ only in its boolean argument (true here, false in code 4). Both then
                // select the inserted span as code 2 does.
                case 3: {
                    final SampleBuffer2 inserted = SampleLoader.loadSample(SampleInfoFactory.createSampleFromPath(sampleEditor.getClipboardPath()), listener);
                    final SampleLookup resampleLookup = new SampleLookup(inserted);
                    sample = SampleProcessor.overlapMix(sampleEditor.sample, inserted, sampleEditor.getCursor(), true, listener);

                    final int newLength = SampleProcessor.scaleLength(resampleLookup.getMinValue(), resampleLookup.getMaxValue(), sampleEditor.waveformData.getMaxValue());
                    final int startPoint = sampleEditor.getCursor();
                    sampleEditor.restoreState(startPoint, newLength + startPoint, startPoint, 2);
                    break;
                }

                case 4: {
                    final SampleBuffer2 inserted = SampleLoader.loadSample(SampleInfoFactory.createSampleFromPath(sampleEditor.getClipboardPath()), listener);
                    final SampleLookup pasteLookup = new SampleLookup(inserted);
                    sample = SampleProcessor.overlapMix(sampleEditor.sample, inserted, sampleEditor.getCursor(), false, listener);

                    final int newLength = SampleProcessor.scaleLength(pasteLookup.getMinValue(), pasteLookup.getMaxValue(), sampleEditor.waveformData.getMaxValue());
                    final int startPoint = sampleEditor.getCursor();
                    sampleEditor.restoreState(startPoint, newLength + startPoint, startPoint, 2);
                    break;
                }

                // Writes the clipboard over the buffer from the cursor onward with
                // overwriteWithResampled, then selects the written span the same way as code 2.
                case 5: {
                    final SampleBuffer2 source = SampleLoader.loadSample(SampleInfoFactory.createSampleFromPath(sampleEditor.getClipboardPath()), listener);
                    final SampleLookup pasteOverSource = new SampleLookup(source);
                    sample = SampleProcessor.overwriteWithResampled(sampleEditor.sample, source, sampleEditor.getCursor(), listener);

                    final int newLength = SampleProcessor.scaleLength(pasteOverSource.getMinValue(), pasteOverSource.getMaxValue(), sampleEditor.waveformData.getMaxValue());
                    final int startPoint = sampleEditor.getCursor();
                    sampleEditor.restoreState(startPoint, newLength + startPoint, startPoint, 2);
                    break;
                }

                // Keeps only the selected range: the extracted slice becomes the new sample.
                case 6:
                    sample = SampleProcessor.extractRange(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                // Cut without the clipboard: unlike code 0, nothing is written to the clipboard
                // file before the range is removed.
                case 7:
                    // Move the cursor to the selection start
                    sampleEditor.setCursor(sampleEditor.getStart());
                    sampleEditor.saveCursor();
                    sample = SampleProcessor.cutRange(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                // Codes 8 and 9 cut with cutRangeCrossfade, passing SampleEditor.handleSize or
                // SampleEditor.thresholdPx as its fourth argument.
                case 8:
                    // Move the cursor to the selection start
                    sampleEditor.setCursor(sampleEditor.getStart());
                    sampleEditor.saveCursor();
                    sample = SampleProcessor.cutRangeCrossfade(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), SampleEditor.handleSize, listener);
                    break;

                case 9:
                    // Move the cursor to the selection start
                    sampleEditor.setCursor(sampleEditor.getStart());
                    sampleEditor.saveCursor();
                    sample = SampleProcessor.cutRangeCrossfade(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), SampleEditor.thresholdPx, listener);
                    break;

                // Codes 10 to 25 each call saveState before the processor runs, so the state
                // recorded is the one from before this edit.
                case 10:
                    sampleEditor.saveState();
                    sample = SampleProcessor.silenceRange(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 11:
                    sampleEditor.saveState();
                    sample = SampleProcessor.swapChannels(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 12:
                    sampleEditor.saveState();
                    // Codes 12 to 15 scale the selection by a gain that CurveMath.dbToAmplitude
                    // converts from -3, +3, -1 and +1 decibels respectively.
                    final float attenuate3db = CurveMath.dbToAmplitude(-3.0F);
                    sample = SampleProcessor.applyGain(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), attenuate3db, listener);
                    break;

                case 13:
                    sampleEditor.saveState();
                    final float amplify3db = CurveMath.dbToAmplitude(3.0F);
                    sample = SampleProcessor.applyGain(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), amplify3db, listener);
                    break;

                case 14:
                    sampleEditor.saveState();
                    final float attenuate1db = CurveMath.dbToAmplitude(-1.0F);
                    sample = SampleProcessor.applyGain(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), attenuate1db, listener);
                    break;

                case 15:
                    sampleEditor.saveState();
                    final float amplify1db = CurveMath.dbToAmplitude(1.0F);
                    sample = SampleProcessor.applyGain(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), amplify1db, listener);
                    break;

                case 16:
                    sampleEditor.saveState();
                    sample = SampleProcessor.removeDcOffset(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 17:
                    sampleEditor.saveState();
                    sample = SampleProcessor.normalizePeak(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 18:
                    sampleEditor.saveState();
                    sample = SampleProcessor.normalizeChannels(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 19:
                    sampleEditor.saveState();
                    sample = SampleProcessor.fadeIn(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 20:
                    sampleEditor.saveState();
                    sample = SampleProcessor.fadeOut(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 21:
                    sampleEditor.saveState();
                    sample = SampleProcessor.rampRange(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 22:
                    sampleEditor.saveState();
                    sample = SampleProcessor.reverseRange(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 23:
                    sampleEditor.saveState();
                    sample = SampleProcessor.invertPolarity(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), listener);
                    break;

                case 24:
                    sampleEditor.saveState();
                    // Codes 24 and 25 run the same noiseGate and differ only in the level, taken
                    // in decibels from SampleEditor.minGain or SampleEditor.maxGain.
                    final float gateMin = CurveMath.dbToAmplitude(SampleEditor.minGain);
                    sample = SampleProcessor.noiseGate(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), gateMin, listener);
                    break;

                case 25:
                    sampleEditor.saveState();
                    final float gateMax = CurveMath.dbToAmplitude(SampleEditor.maxGain);
                    sample = SampleProcessor.noiseGate(sampleEditor.sample, sampleEditor.getStart(), sampleEditor.getEnd(), gateMax, listener);
                    break;

                case 26:
                    start = sampleEditor.getStart();
                    end = sampleEditor.getEnd();
                    // Code 26 calls pitchShift with 1.0 and factor and keeps the selection bounds
                    // unchanged, restoring them with the editor's current mode.
                    sample = SampleProcessor.pitchShift(sampleEditor.sample, start, end, 1.0D, factor, listener);
                    sampleEditor.restoreState(start, end, start, sampleEditor.mode);
                    break;

                case 27:
                    start = sampleEditor.getStart();
                    end = sampleEditor.getEnd();
                    final double precise = factor;
                    // Code 27 passes factor and its reciprocal instead; for example, factor 2
                    // gives 2.0 and 0.5.
                    sample = SampleProcessor.pitchShift(sampleEditor.sample, start, end, precise, 1.0F / factor, listener);
                    // The end is inclusive, so the length is end - start + 1. With start 100 and
                    // end 199, if scaleByRatio returns 200 for a length of 100, newEnd is 100 +
                    // 200 - 1 = 299.
                    final int newEnd = start + SampleProcessor.scaleByRatio(end - start + 1, precise) - 1;
                    sampleEditor.restoreState(start, newEnd, start, sampleEditor.mode);
                    break;

                default:
                    sample = null;
                    break;
            }

            // Runs after the switch, so it is skipped whenever an operation threw. It only runs
            // when the editor reports that it holds a sample.
            if (sampleEditor.hasSample()) {
                sampleEditor.saveMarkers();
            }
        } catch (Exception e) {

            // Error path: sends what 0 with the exception. The finally block still sends what 1
            // afterwards, so the handler receives both messages in that order.
            final Message msg = new Message();
            msg.what = 0;
            msg.obj = e;

            handler.sendMessage(msg);
        } finally {
            // Always hand the resulting sample to the handler
            final Message msg = new Message();
            // Sent on every path, success or failure, with obj holding the result or null.
            msg.what = 1;
            msg.obj = sample;

            handler.sendMessage(msg);
        }
    }
}
