/*
 * Edits float sample buffers with static methods. Most take a buffer and an inclusive frame range
 * insStart..insEnd, and one form takes a dest buffer, a source buffer and a split point; each
 * returns a new SampleBuffer2. Input is read through one SampleLookup and output is written
 * through another on the new buffer. Structural edits (extract, splice, overlap mix, overwrite,
 * cut, crossfade cut, pitch shift) size a fresh buffer from a copied format, while range effects
 * start from SampleBuffer2.duplicate and rewrite only the selected frames. Every loop reports
 * progress to an optional ProgressListener by calling advance() once for each whole percent gained
 * over the method's planned work.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.dsp.SoftMix;
import com.jalvilix.audio.pitch.PitchProcessor;
import com.jalvilix.audio.format.SampleFormat;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.session.AudioSession;

/**
 * Holds only static methods and no fields, so calls need no set-up and may come in any order. A
 * result depends only on the arguments, and for noiseGate and pitchShift also on
 * AudioSession.audioConfig.
 */
public class SampleEditor {

    /**
     * Copies frames insStart..insEnd inclusive, on all channels, into a new buffer whose format is
     * a copy of the source's with the frame count set to the range length. For example, insStart
     * 100 and insEnd 199 give 100 frames, with output frame 0 holding input frame 100. This method
     * checks no bounds itself, so the caller must keep both ends inside sb.
     */
    public static SampleBuffer2 extractRange(SampleBuffer2 sb, int insStart, int insEnd,
                                              ProgressListener progressListener) {
        SampleFormat oldSF = sb.format;
        int insLen = insEnd + 1 - insStart;
        SampleFormat newSF = SampleFormat.copyOf(oldSF, false);
        newSF.setFrameCount(insLen);
        SampleBuffer2 newSB = new SampleBuffer2(newSF);

        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);

        int i2, idx;
        int i = 0;
        int channelsInt = newSF.channels;
        float progress = 0.f;
        // Progress divisor is the last index of the range, so frame i2 maps to 100*i2/lenF percent
        // and the final frame reaches exactly 100. With a one-frame range it is 0, the division
        // gives NaN and (int)NaN is 0, so no advance is reported.
        float lenF = insLen - 1;

        int oldProgress2s, kDiffInt;
        for (i2 = 0; i2 < insLen; i2++) {
            idx = i2 + insStart;

            for (i = 0; i < channelsInt; i++) {
                slOut.set(i2, i, slIn.get(idx, i, false));
            }

            // Reports progress in whole percent: the integer part before and after the update is
            // compared and advance() is called once per percent crossed. Moving from 3.9 to 5.1
            // percent gives two calls. Every loop in this class repeats this pattern, so a null
            // listener simply skips the bookkeeping.
            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i2 / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (i = 0; i < kDiffInt; i++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Converts a frame count between sample rates, rounding to nearest. 1000 frames from 22050 Hz
     * to 44100 Hz gives 2000.0, plus 0.5, truncated to 2000; 3 frames from 44100 to 48000 gives
     * 3.265 and rounds to 3. The multiplication is done in double, so the product cannot overflow
     * int before the division.
     */
    public static int scaleLength(int length, int sourceSampleRateInt, int destSampleRateInt) {
        return (int)(0.5 + (float)(length * (double)destSampleRateInt / sourceSampleRateInt));
    }

    /**
     * Inserts the whole of source, resampled to dest's rate, into dest before frame splitPoint.
     * The output holds dest frames 0..splitPoint-1, then the resampled source, then dest frames
     * from splitPoint on, so its length is dest's length plus the scaled source length. The output
     * keeps dest's format and channel count, and splitPoint is expected to lie between 0 and
     * dest's frame count.
     */
    public static SampleBuffer2 spliceResampled(SampleBuffer2 dest, SampleBuffer2 source, int splitPoint,
                                                  ProgressListener progressListener) {
        int origLengthNoTailInt = dest.frameCount;
        int destSampleRateInt = dest.format.sampleRate;
        int sourceLengthInt = source.frameCount;
        int sourceSampleRateInt = source.format.sampleRate;
        int sourceLength2Int = scaleLength(sourceLengthInt, sourceSampleRateInt, destSampleRateInt);

        // Source frames advanced per output frame. With 1000 source frames scaled to 2000 it is
        // 0.5, so output frame i reads source position i*0.5 (0, 0.5, 1, ...), and every second
        // position falls between stored frames.
        double kMulDouble = (double)sourceLengthInt / sourceLength2Int;
        int newLengthInt = origLengthNoTailInt + sourceLength2Int;

        SampleFormat dsf = dest.format;
        SampleFormat newSF = SampleFormat.copyOf(dsf, false);
        newSF.setFrameCount(newLengthInt);

        SampleBuffer2 newSB = new SampleBuffer2(newSF);
        SampleLookup slDest = new SampleLookup(dest);
        SampleLookup slSource = new SampleLookup(source);
        SampleLookup slNew = new SampleLookup(newSB);

        float posNoTailF = 0.f;
        int posInt = 0;
        int channelsDestInt = newSF.channels;
        int channelsSourceInt = source.format.channels;
        int destPositionInt = 0;

        float progress = 0f;
        // Progress runs over the whole output length, because destPositionInt keeps counting
        // through all three loops.
        float lenF = newLengthInt - 1;

        int oldProgress2s, kDiffInt;
        // Head: dest frames before splitPoint are copied unchanged and in place.
        for (int i = 0; i < splitPoint; i++) {
            posInt = i;
            for (int channel = 0; channel < channelsDestInt; channel++) {
                slNew.set(destPositionInt, channel, slDest.get(posInt, channel, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        //resample the source with interpolated lookups and insert it at splitPoint:

        float factorF;

        for (int i = 0; i < sourceLength2Int; i++) {
            // Fractional source position for output frame i. The third argument true is passed
            // with these float positions so the lookup interpolates, while whole-frame copies pass
            // false.
            posNoTailF = (float)(i * kMulDouble);
            // Channel layouts are matched per frame. Stereo to stereo copies both sides, a mono
            // source into stereo writes its one channel to both sides, and a stereo source into
            // mono averages the sides (0.4 and 0.2 give 0.3). Any other pair copies channel 0
            // only.
            if (channelsDestInt == 2 && channelsSourceInt == 2) {
                slNew.set(destPositionInt, 0, slSource.get(posNoTailF, 0, true));
                slNew.set(destPositionInt, 1, slSource.get(posNoTailF, 1, true));
            } else
            if (channelsDestInt == 2 && channelsSourceInt == 1) {
                slNew.set(destPositionInt, 0, slSource.get(posNoTailF, 0, true));
                slNew.set(destPositionInt, 1, slSource.get(posNoTailF, 0, true));
            } else
            if (channelsDestInt == 1 && channelsSourceInt == 2) {
                factorF = slSource.get(posNoTailF, 0, true);
                factorF += slSource.get(posNoTailF, 1, true);
                factorF *= 0.5f;
                slNew.set(destPositionInt, 0, factorF);
            } else {
                slNew.set(destPositionInt, 0, slSource.get(posNoTailF, 0, true));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int j = 0; j < kDiffInt; j++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        //copy the rest of dest after the inserted source:

        for (int i = splitPoint; i < origLengthNoTailInt; i++) {
            // Dest frames from splitPoint on follow the inserted block unchanged, shifted later by
            // the scaled source length.
            for (int channel = 0; channel < channelsDestInt; channel++) {
                slNew.set(destPositionInt, channel, slDest.get(i, channel, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int j = 0; j < kDiffInt; j++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        return newSB;
    }

    /**
     * Combines two samples. With smoothMixB the work is handed to SoftMix.softSum; otherwise the
     * plain sum x is soft-clipped with 1.1x - 0.2x^3. That curve maps 0.5 to 0.525 and reaches
     * 0.984375 at x = 1.25, which is also the constant returned beyond ±1.25, so there is no jump
     * at the knee.
     */
    static float mixSamples(float left, float right, boolean smoothMixB) {
        float dryPlusEffect = left + right;

        if (smoothMixB) {
            return SoftMix.softSum(left, right);
        } else {
            //soft clip of the plain sum
            if (dryPlusEffect <= -1.25f) return -0.984375f;
            else
            if (dryPlusEffect >= 1.25f) return 0.984375f;
            else
                return (1.1f * dryPlusEffect) - (dryPlusEffect * (0.2f * dryPlusEffect * dryPlusEffect));
        }
    }

    /**
     * Mixes the whole of source, resampled to dest's rate, over dest from frame splitPoint instead
     * of inserting it. Dest frames outside the overlap are copied, frames inside it are combined
     * with mixSamples and clamped to [-1, 1], and source frames running past the end of dest are
     * written alone. Every sample is first multiplied by sampleAttenuationF, whether it comes from
     * dest or source and whether or not it is overlapped.
     */
    public static SampleBuffer2 overlapMix(SampleBuffer2 dest, SampleBuffer2 source, int splitPoint,
                                             boolean smoothMixB, ProgressListener progressListener) {
        // Without smooth mixing, both inputs are lowered by 3 dB, as computed by
        // CurveMath.dbToAmplitude, before the plain sum and its soft clip. With smoothMixB the
        // factor is 1 and levels are left to SoftMix.
        final float sampleAttenuationF = smoothMixB ? 1.f : CurveMath.dbToAmplitude(-3.f);
        int kSource;
        int origLengthNoTailInt = dest.frameCount;
        int destSampleRateInt = dest.format.sampleRate;
        int sourceLengthInt = source.frameCount;
        int sourceSampleRateInt = source.format.sampleRate;
        int sourceLength2Int = scaleLength(sourceLengthInt, sourceSampleRateInt, destSampleRateInt);

        double kMulDouble = (double)sourceLengthInt / sourceLength2Int;
        int newLengthInt = origLengthNoTailInt + sourceLength2Int;

        //ensure output length is larger than both input lengths
        //(just in case source is longer but with a splitPoint near end):

        int newLength2Int = (splitPoint + sourceLength2Int > origLengthNoTailInt)
                            ? splitPoint + sourceLength2Int
                            : origLengthNoTailInt;

        // Output length is the larger of dest's length and splitPoint plus the scaled source
        // length. Dest of 1000 frames, splitPoint 900 and a 300-frame scaled source give 1200
        // frames: 900..999 are mixed and 1000..1199 hold source alone.
        SampleFormat dsf = dest.format;
        SampleFormat newSF = SampleFormat.copyOf(dsf, false);
        newSF.setFrameCount(newLength2Int);

        SampleBuffer2 newSB = new SampleBuffer2(newSF);
        SampleLookup slDest = new SampleLookup(dest);
        SampleLookup slSource = new SampleLookup(source);
        SampleLookup slNew = new SampleLookup(newSB);

        float posNoTailF = 0.f;
        int posInt, xDiffInt;
        int channelsDestInt = newSF.channels;
        int channelsSourceInt = source.format.channels;
        int destPositionInt = 0;

        float progress = 0f;
        float lenF = newLengthInt - 1;

        int oldProgress2s, kDiffInt;
        for (kSource = 0; kSource < splitPoint; kSource++) {
            posInt = kSource;
            for (int i = 0; i < channelsDestInt; i++) {
                slNew.set(destPositionInt, i, sampleAttenuationF * slDest.get(posInt, i, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        //mix the resampled source over dest from splitPoint on,
        //past the end of dest only the source is written:

        float factorF;
        float sampleL;
        float sampleR;
        float sampleLeft;
        float sampleRight;

        for (int i = 0; i < sourceLength2Int; i++) {
            // xDiffInt is the dest frame lying under output frame splitPoint+i. While it is inside
            // dest the two signals are mixed; past the end of dest only the attenuated source is
            // written.
            xDiffInt = splitPoint + i;
            posNoTailF = (float)(i * kMulDouble);

            if (channelsDestInt == 2 && channelsSourceInt == 2) {

                if (xDiffInt < origLengthNoTailInt) {
                    sampleLeft =
                        sampleAttenuationF
                            * slDest.get(xDiffInt, 0, false);
                    sampleRight =
                        sampleAttenuationF
                            * slDest.get(xDiffInt, 1, false);
                    sampleL =
                        sampleAttenuationF
                            * slSource.get(posNoTailF, 0, true);
                    sampleR =
                        sampleAttenuationF
                            * slSource.get(posNoTailF, 1, true);

                    // The non-smooth result never exceeds 0.984375 in magnitude, because the cubic
                    // rises steadily up to x = 1.25. The clamps after mixSamples can therefore
                    // only act on the SoftMix result.
                    sampleL = mixSamples(sampleLeft, sampleL, smoothMixB);
                    if (sampleL < -1.f) sampleL = -1.f;
                    else
                    if (sampleL > +1.f) sampleL = +1.f;
                    sampleR = mixSamples(sampleRight, sampleR, smoothMixB);
                    if (sampleR < -1.f) sampleR = -1.f;
                    else
                    if (sampleR > +1.f) sampleR = +1.f;
                } else {
                    sampleL = sampleAttenuationF * slSource.get(posNoTailF, 0, true);
                    sampleR = sampleAttenuationF * slSource.get(posNoTailF, 1, true);
                }

                slNew.set(destPositionInt, 0, sampleL);
                slNew.set(destPositionInt, 1, sampleR);
            } else
            if (channelsDestInt == 2 && channelsSourceInt == 1) {

                if (xDiffInt < origLengthNoTailInt) {
                    sampleLeft =
                        sampleAttenuationF
                            * slDest.get(xDiffInt, 0, false);
                    sampleRight =
                        sampleAttenuationF
                            * slDest.get(xDiffInt, 1, false);
                    // The one attenuated mono source sample is mixed into each dest side
                    // separately.
                    factorF =
                        sampleAttenuationF
                            * slSource.get(posNoTailF, 0, true);

                    sampleL = mixSamples(sampleLeft, factorF, smoothMixB);
                    if (sampleL < -1.f) sampleL = -1.f;
                    else
                    if (sampleL > +1.f) sampleL = +1.f;
                    sampleR = mixSamples(sampleRight, factorF, smoothMixB);
                    if (sampleR < -1.f) sampleR = -1.f;
                    else
                    if (sampleR > +1.f) sampleR = +1.f;
                } else {
                    // Past the end of dest, the mono source sample fills both output sides.
                    sampleR = sampleAttenuationF * slSource.get(posNoTailF, 0, true);
                    sampleL = sampleR;
                }

                slNew.set(destPositionInt, 0, sampleL);
                slNew.set(destPositionInt, 1, sampleR);
            } else
            if (channelsDestInt == 1 && channelsSourceInt == 2) {

                if (xDiffInt < origLengthNoTailInt) {
                    sampleLeft =
                        sampleAttenuationF
                            * slDest.get(xDiffInt, 0, false);
                    sampleL =
                        sampleAttenuationF
                            * slSource.get(posNoTailF, 0, true);
                    sampleR =
                        sampleAttenuationF
                            * slSource.get(posNoTailF, 1, true);

                    // The stereo source is averaged to one value after attenuation, then mixed
                    // with the mono dest sample.
                    factorF = 0.5f * (sampleL + sampleR);
                    factorF = mixSamples(sampleLeft, factorF, smoothMixB);
                    if (factorF < -1.f) factorF = -1.f;
                    else
                    if (factorF > +1.f) factorF = +1.f;
                } else {
                    factorF = 0.5f
                    * (   sampleAttenuationF * slSource.get(posNoTailF, 0, true)
                        + sampleAttenuationF * slSource.get(posNoTailF, 1, true));
                }

                slNew.set(destPositionInt, 0, factorF);
            } else {
                if (xDiffInt < origLengthNoTailInt) {
                    sampleLeft =
                        sampleAttenuationF
                            * slDest.get(xDiffInt, 0, false);
                    sampleRight =
                        sampleAttenuationF
                            * slSource.get(posNoTailF, 0, true);
                    factorF = mixSamples(sampleLeft, sampleRight, smoothMixB);
                    if (factorF < -1.f) factorF = -1.f;
                    else
                    if (factorF > +1.f) factorF = +1.f;
                } else {
                    factorF = sampleAttenuationF * slSource.get(posNoTailF, 0, true);
                }
                slNew.set(destPositionInt, 0, factorF);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    // kSource is borrowed here as the advance counter. The tail loop below sets
                    // kSource afresh, so this use carries nothing over.
                    for (kSource = 0; kSource < kDiffInt; kSource++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        // Dest frames beyond splitPoint plus the scaled source, present only when dest is longer,
        // are copied with the same attenuation as the head. This keeps levels consistent across
        // both joins.
        for (kSource = splitPoint + sourceLength2Int; kSource < origLengthNoTailInt; kSource++) {
            for (int i = 0; i < channelsDestInt; i++) {
                slNew.set(destPositionInt, i, sampleAttenuationF * slDest.get(kSource, i, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        return newSB;
    }

    /**
     * Replaces dest frames from splitPoint on with the resampled source, without mixing or
     * attenuation. The output keeps dest frames before splitPoint, then the scaled source, then
     * any dest frames from splitPoint plus the scaled length onward, and it is lengthened when the
     * source runs past the end of dest. For example, dest 1000, splitPoint 200 and a 300-frame
     * scaled source replace frames 200..499 and keep 500..999.
     */
    public static SampleBuffer2 overwriteWithResampled(SampleBuffer2 dest, SampleBuffer2 source, int splitPoint,
                                                         ProgressListener progressListener) {
        int origLengthNoTailInt = dest.frameCount;
        int destSampleRateInt = dest.format.sampleRate;
        int sourceLengthInt = source.frameCount;
        int sourceSampleRateInt = source.format.sampleRate;
        int sourceLength2Int = scaleLength(sourceLengthInt, sourceSampleRateInt, destSampleRateInt);

        double kMulDouble = (double)sourceLengthInt / sourceLength2Int;
        int newLengthInt = origLengthNoTailInt + sourceLength2Int;

        //ensure output length is larger than both input lengths
        //(just in case source is longer but with a splitPoint near end):

        int newLength2Int = (splitPoint + sourceLength2Int > origLengthNoTailInt)
                            ? splitPoint + sourceLength2Int
                            : origLengthNoTailInt;

        SampleFormat dsf = dest.format;
        SampleFormat newSF = SampleFormat.copyOf(dsf, false);
        newSF.setFrameCount(newLength2Int);

        SampleBuffer2 newSB = new SampleBuffer2(newSF);
        SampleLookup slDest = new SampleLookup(dest);
        SampleLookup slSource = new SampleLookup(source);
        SampleLookup slNew = new SampleLookup(newSB);

        float posNoTailF = 0.f;
        int posInt, kDiffInt;
        int channelsDestInt = newSF.channels;
        int channelsSourceInt = source.format.channels;
        int destPositionInt = 0;

        float progress = 0f;
        float lenF = newLengthInt - 1;

        int kSource;
        int oldProgress2s;
        for (kSource = 0; kSource < splitPoint; kSource++) {
            posInt = kSource;
            for (int i = 0; i < channelsDestInt; i++) {
                slNew.set(destPositionInt, i, slDest.get(posInt, i, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        //resample the source with interpolated lookups over dest from splitPoint on:

        float factorF;

        // Each output frame reads the source at i*kMulDouble, interpolated as in spliceResampled.
        for (int i = 0; i < sourceLength2Int; i++) {
            posNoTailF = (float)(i * kMulDouble);
            // Channel layouts are matched exactly as in spliceResampled: copy, duplicate mono to
            // both sides, average stereo to mono, or copy channel 0.
            if (channelsDestInt == 2 && channelsSourceInt == 2) {
                slNew.set(destPositionInt, 0, slSource.get(posNoTailF, 0, true));
                slNew.set(destPositionInt, 1, slSource.get(posNoTailF, 1, true));
            } else
            if (channelsDestInt == 2 && channelsSourceInt == 1) {
                slNew.set(destPositionInt, 0, slSource.get(posNoTailF, 0, true));
                slNew.set(destPositionInt, 1, slSource.get(posNoTailF, 0, true));
            } else
            if (channelsDestInt == 1 && channelsSourceInt == 2) {
                factorF = slSource.get(posNoTailF, 0, true);
                factorF += slSource.get(posNoTailF, 1, true);
                factorF *= 0.5f;
                slNew.set(destPositionInt, 0, factorF);
            } else {
                slNew.set(destPositionInt, 0, slSource.get(posNoTailF, 0, true));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        //copy the part of dest after the overwritten range:

        for (kSource = splitPoint + sourceLength2Int; kSource < origLengthNoTailInt; kSource++) {
            // Resumes dest at the first frame not covered by the scaled source; when the source
            // reaches or passes dest's end this loop does not run.
            for (int i = 0; i < channelsDestInt; i++) {
                slNew.set(destPositionInt, i, slDest.get(kSource, i, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPositionInt) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPositionInt++;
        }

        return newSB;
    }

    /**
     * Removes frames insStart..insEnd inclusive. With 10 frames and a cut of 3..5, the output has
     * 7 frames holding input frames 0, 1, 2, 6, 7, 8 and 9. destPosition counts on across both
     * copy loops, which closes the gap.
     */
    public static SampleBuffer2 cutRange(SampleBuffer2 sb, int insStart, int insEnd,
                                            ProgressListener progressListener) {
        SampleFormat oldSF = sb.format;
        int lenOldInt = sb.frameCount;
        int insLen = insEnd + 1 - insStart;
        int newLenInt = lenOldInt - insLen;
        SampleFormat newSF = SampleFormat.copyOf(oldSF, false);
        newSF.setFrameCount(newLenInt);

        SampleBuffer2 newSB = new SampleBuffer2(newSF);
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);

        int destPosition = 0;
        int channelsInt = newSF.channels;
        float progress = 0f;
        float lenF = newLenInt - 1;

        int oldProgress2s, kDiffInt;
        for (int k = 0; k < insStart; k++) {
            for (int i = 0; i < channelsInt; i++) {
                slOut.set(destPosition, i, slIn.get(k, i, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPosition++;
        }

        // Frames after the cut are written directly after the kept head.
        for (int i = insEnd + 1; i < lenOldInt; i++) {
            for (int k = 0; k < channelsInt; k++) {
                slOut.set(destPosition, k, slIn.get(i, k, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPosition++;
        }

        return newSB;
    }

    /**
     * Cuts frames insStart..insEnd as cutRange does, then smooths the join by rewriting
     * fadeLengthInt output frames centred on it with a linear crossfade. One side of the crossfade
     * is the audio leading into the cut and the other is the audio leading out of it. The
     * crossfade loop overwrites part of the plain cut, so the cut must run first.
     */
    public static SampleBuffer2 cutRangeCrossfade(SampleBuffer2 sb, int insStart, int insEnd,
                                                    int crossfadeMillisecondsInt, ProgressListener progressListener) {
        SampleFormat oldSF = sb.format;
        int lenOldInt = sb.frameCount;
        int insLen = insEnd + 1 - insStart;
        int newLenInt = lenOldInt - insLen;
        SampleFormat newSF = SampleFormat.copyOf(oldSF, false);
        newSF.setFrameCount(newLenInt);

        SampleBuffer2 newSB = new SampleBuffer2(newSF);
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);

        int destPosition = 0;
        int channelsInt = newSF.channels;
        // Converts the fade length from milliseconds to frames and halves it so each side can be
        // clamped: the half may not exceed the frames before the cut (insStart) or after it
        // (lenOldInt-1-insEnd). It is then doubled, so the final length is always even. For
        // example, 10 ms at 44100 Hz gives 441, halved to 220 and doubled to 440; with only 100
        // frames before the cut it becomes 200.
        int fadeLengthInt = crossfadeMillisecondsInt * sb.format.sampleRate / 1000;
        fadeLengthInt /= 2;
        if (fadeLengthInt > insStart) fadeLengthInt = insStart;
        if (fadeLengthInt > lenOldInt - 1 - insEnd) fadeLengthInt = lenOldInt - 1 - insEnd;
        fadeLengthInt *= 2;
        float progress = 0f;
        // Progress covers the cut output plus the fade frames, because destPosition keeps counting
        // through the crossfade loop.
        float lenF = (newLenInt - 1) + (fadeLengthInt - 1);

        int oldProgress2s, kDiffInt;
        for (int k = 0; k < insStart; k++) {
            for (int j = 0; j < channelsInt; j++) {
                slOut.set(destPosition, j, slIn.get(k, j, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPosition++;
        }

        for (int i = insEnd + 1; i < lenOldInt; i++) {
            for (int k = 0; k < channelsInt; k++) {
                slOut.set(destPosition, k, slIn.get(i, k, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            destPosition++;
        }

        // cXInt starts half a fade before insStart in the input, and cYInt starts half a fade
        // before insEnd+1. Output frame insStart is where input insEnd+1 landed, so writing from
        // output insStart - half fades the head out against frames running up to input insEnd +
        // half. Given the clamp above, cXInt never drops below 0 and cYInt never passes the last
        // input frame.
        int cXInt = insStart - fadeLengthInt / 2;
        int cYInt = (insEnd + 1) - fadeLengthInt / 2;
        float weightRightF, weightLeftF;
        int destPositionInt = cXInt;

        for (int i = 0; i < fadeLengthInt; i++) {
            // Weights are linear and always sum to 1. With fadeLengthInt 4 the left weights are 1,
            // 2/3, 1/3, 0 and the right weights 0, 1/3, 2/3, 1. Since the length is even it is
            // either 0, so the loop is skipped, or at least 2, so the divisor is at least 1.
            weightRightF = i / (float)(fadeLengthInt - 1);
            weightLeftF = (fadeLengthInt - 1 - i) / (float)(fadeLengthInt - 1);
            for (int k = 0; k < channelsInt; k++) {
                float val = weightLeftF * slIn.get(cXInt, k, false)
                    + weightRightF * slIn.get(cYInt, k, false);
                if (val < -1.f) val = -1.f;
                else
                if (val > +1.f) val = +1.f;
                slOut.set(destPositionInt, k, val);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (destPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            cXInt++;
            cYInt++;
            destPosition++;
            destPositionInt++;
        }

        return newSB;
    }

    /**
     * Returns a duplicate of sb in which frames insStart..insEnd are 0 on every channel; frames
     * outside the range stay as duplicated.
     */
    public static SampleBuffer2 silenceRange(SampleBuffer2 sb, int insStart, int insEnd,
                                                ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;
        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float progress = 0f;
        float lenF = insLen - 1;

        int oldProgress2s, kDiffInt;
        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                slOut.set(i + insStart, k, 0f);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Exchanges left and right within the range on a duplicate. Both values are read from sb, not
     * from the copy being written, so the second set does not see the first. Buffers without
     * exactly two channels come back as the plain duplicate, still with progress reported.
     */
    public static SampleBuffer2 swapChannels(SampleBuffer2 sb, int insStart, int insEnd,
                                                ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float progress = 0f;
        float lenF = insLen - 1;

        int oldProgress2s, kDiffInt;
        for (int i = 0; i < insLen; i++) {
            if (channelsInt == 2) {
                slOut.set(i + insStart, 0, slIn.get(i + insStart, 1, false));
                slOut.set(i + insStart, 1, slIn.get(i + insStart, 0, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Multiplies every channel in the range by mult and clamps the result to [-1, 1]. With mult 2,
     * a sample of 0.3 becomes 0.6 and a sample of 0.6 becomes 1.0 rather than 1.2.
     */
    public static SampleBuffer2 applyGain(SampleBuffer2 sb, int insStart, int insEnd, float mult,
                                             ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float progress = 0f;
        float lenF = insLen - 1;

        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                float val = mult * slIn.get(i + insStart, k, false);
                if (val < -1.f) val = -1.f;
                else
                if (val > +1.f) val = +1.f;
                slOut.set(i + insStart, k, val);
            }

            if (progressListener != null) {
                int oldProgress2s = (int) progress;
                progress = 100.0f * i / lenF;
                int kDiffInt = (int) progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Works in two passes over the range: the first sums each channel to find its mean, and the
     * second subtracts that mean and clamps. Samples 0.1 and 0.3 on one channel give a mean of 0.2
     * and results of -0.1 and 0.1.
     */
    public static SampleBuffer2 removeDcOffset(SampleBuffer2 sb, int insStart, int insEnd,
                                                ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float[] sumF = new float[channelsInt];
        for (int k = 0; k < channelsInt; k++) sumF[k] = 0.f;
        float progress = 0f;
        // The progress divisor counts both passes. The second pass reports from insLen + i, so it
        // carries on where the first stopped.
        float lenF = (insLen - 1) * 2;

        int oldProgress2s, kDiffInt;
        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                sumF[k] += slIn.get(i + insStart, k, false);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        float[] averageF = new float[channelsInt];
        for (int k = 0; k < channelsInt; k++) {
            averageF[k] = sumF[k] / insLen;
            // A mean smaller than 0.001 in magnitude is treated as zero, leaving that channel
            // untouched apart from the clamp.
            if (averageF[k] > 0.f && averageF[k] <  0.001f) averageF[k] = 0.f;
            else
            if (averageF[k] < 0.f && averageF[k] > -0.001f) averageF[k] = 0.f;
        }

        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                float val = slIn.get(i + insStart, k, false) - averageF[k];
                if (val < -1.f) val = -1.f;
                else
                if (val > +1.f) val = +1.f;
                slOut.set(i + insStart, k, val);
            }

            if (progressListener != null) {
                oldProgress2s = (int) progress;
                progress = 100.0f * (insLen + i) / lenF;
                kDiffInt = (int) progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Scales the range so its largest absolute sample over all channels becomes 1. A single factor
     * is used, so the balance between channels is kept; for example, a peak of 0.5 gives a factor
     * of 2.
     */
    public static SampleBuffer2 normalizePeak(SampleBuffer2 sb, int insStart, int insEnd,
                                               ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float multMaxF = 0.f;
        float progress = 0f;
        float lenF = (insLen - 1) * 2;

        int kDiffInt;
        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                float val = slIn.get(i + insStart, k, false);
                if (val < 0.f) val = -val;
                if (val > multMaxF) multMaxF = val;
            }

            if (progressListener != null) {
                int oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        float multF;
        // A near-silent range (peak below 0.001) keeps factor 1. A factor under 1.01, meaning a
        // peak above about 0.99, is also set to 1, so the range is never scaled down. No clamp is
        // needed, since factor times peak is at most 1.
        if (multMaxF < 0.001f) {
            multF = 1.f;
        } else {
            multF = 1.f / multMaxF;
            if (multF < 1.01f) multF = 1.f;
        }

        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                float val = multF * slIn.get(i + insStart, k, false);
                slOut.set(i + insStart, k, val);
            }

            if (progressListener != null) {
                int oldProgress2s = (int) progress;
                progress = 100.0f * (insLen + i) / lenF;
                kDiffInt = (int) progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Works like normalizePeak but with one peak and one factor per channel, so each channel
     * reaches full scale on its own and the balance can change. A left peak of 0.5 and a right
     * peak of 0.25 give factors 2 and 4.
     */
    public static SampleBuffer2 normalizeChannels(SampleBuffer2 sb, int insStart, int insEnd,
                                                    ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float[] multMaxF = new float[channelsInt];
        for (int i = 0; i < channelsInt; i++) multMaxF[i] = 0.f;
        float progress = 0f;
        float lenF = (insLen - 1) * 2;

        int oldProgress2s, kDiffInt;
        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                float val = slIn.get(i + insStart, k, false);
                if (val < 0.f) val = -val;
                if (val > multMaxF[k]) multMaxF[k] = val;
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        float[] multF = new float[channelsInt];
        for (int k = 0; k < channelsInt; k++) {
            if (multMaxF[k] < 0.001f) {
                multF[k] = 1.f;
            } else {
                multF[k] = 1.f / multMaxF[k];
                if (multF[k] < 1.01f) multF[k] = 1.f;
            }
        }

        for (int i = 0; i < insLen; i++) {
            for (int index = 0; index < channelsInt; index++) {
                float val = multF[index] * slIn.get(i + insStart, index, false);
                slOut.set(i + insStart, index, val);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (insLen + i) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Applies a linear gain rising from 0 at insStart to 1 at insEnd; over 5 frames the weights
     * are 0, 0.25, 0.5, 0.75 and 1.
     */
    public static SampleBuffer2 fadeIn(SampleBuffer2 sb, int insStart, int insEnd,
                                          ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float weightF;
        float progress = 0f;
        float lenF = insLen - 1;

        int oldProgress2s, kDiffInt;
        for (int i = 0; i < insLen; i++) {
            weightF = i / (float)(insLen - 1);
            for (int k = 0; k < channelsInt; k++) {
                float val = weightF * slIn.get(i + insStart, k, false);
                slOut.set(i + insStart, k, val);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Mirrors fadeIn: the weight (insLen-1-i)/(insLen-1) falls from 1 at insStart to 0 at insEnd,
     * so 5 frames get 1, 0.75, 0.5, 0.25 and 0.
     */
    public static SampleBuffer2 fadeOut(SampleBuffer2 sb, int insStart, int insEnd,
                                           ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float weightF;
        float progress = 0f;
        float lenF = insLen - 1;

        int oldProgress2s, kDiffInt;
        for (int i = 0; i < insLen; i++) {
            weightF = (insLen - 1 - i) / (float)(insLen - 1);
            for (int k = 0; k < channelsInt; k++) {
                float val = weightF * slIn.get(i + insStart, k, false);
                slOut.set(i + insStart, k, val);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Replaces the range with a straight line running from each channel's value at insStart toward
     * its value at insEnd. The step is (end-start)/insLen, so with insLen 4, a start of 0 and an
     * end of 1 the frames become 0, 0.25, 0.5 and 0.75.
     */
    public static SampleBuffer2 rampRange(SampleBuffer2 sb, int insStart, int insEnd,
                                             ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float lenF = insLen - 1;
        // Both endpoints are read from sb before any frame is written, so they are the original
        // values.
        float[] atStart = new float[channelsInt];
        float[] atEnd = new float[channelsInt];
        for (int k = 0; k < channelsInt; k++) {
            atStart[k] = slIn.get(insStart, k, false);
            atEnd[k] = slIn.get(insEnd, k, false);
        }

        float progress = 0f;

        int oldProgress2s, kDiffInt;
        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                float val = atStart[k] + i * (atEnd[k] - atStart[k]) / insLen;
                slOut.set(i + insStart, k, val);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Reverses the frame order within the range on a duplicate: input insStart+i2 is written to
     * insEnd-i2. For range 2..5, frame 2 goes to 5, 3 to 4, 4 to 3 and 5 to 2. Reading from sb
     * while writing the copy avoids the pairwise swap an in-place reverse would need.
     */
    public static SampleBuffer2 reverseRange(SampleBuffer2 sb, int insStart, int insEnd,
                                                ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float progress = 0f;
        float lenF = insLen - 1;

        int oldProgress2s, kDiffInt;
        int k = 0;
        int i = 0;
        for (int i2 = 0; i2 < insLen; i2++) {
            k = i2 + insStart;
            i = insEnd - i2;
            for (int index = 0; index < channelsInt; index++) {
                slOut.set(i, index, slIn.get(k, index,false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (i2) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Negates every sample in the range. No clamp follows, because negating a value in [-1, 1]
     * stays in that range.
     */
    public static SampleBuffer2 invertPolarity(SampleBuffer2 sb, int insStart, int insEnd,
                                                  ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int channelsInt = newSF.channels;

        float progress = 0f;
        float lenF = insLen - 1;

        int oldProgress2s, kDiffInt;
        for (int i = 0; i < insLen; i++) {
            for (int k = 0; k < channelsInt; k++) {
                slOut.set(i + insStart, k, -slIn.get(i + insStart, k, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * i / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Gates each channel of the range so audio passes while loud samples keep arriving and is
     * faded to silence otherwise. The range is handled in blocks. For each block an
     * EnvelopeFollower gives a level per side, and per sample a small state machine chooses
     * between an opening ramp (delaying), a closing ramp (recordingDown) and closed at gain 0.
     * Gains, flags and counters carry across samples and blocks, so blocks must be processed in
     * order.
     */
    public static SampleBuffer2 noiseGate(SampleBuffer2 sb, int insStart, int insEnd,
                                            float openThreshold, ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;

        SampleBuffer2 newSB = SampleBuffer2.duplicate(sb);
        SampleFormat newSF = newSB.format;
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);
        int lenInt = sb.frameCount;
        int channelsInt = newSF.channels;
        // Block length is the audio config's frame count converted to the buffer's own rate. For
        // example, 512 frames at a 48000 Hz output rate become 44100*512/48000 = 470 frames for a
        // 44100 Hz buffer.
        int bufferLenInt = sb.format.sampleRate * AudioSession.audioConfig.getFrameCount() / AudioSession.audioConfig.getOutputRate();

        float[][] processBufferF = new float[2][bufferLenInt];
        float[] processBufferFL = processBufferF[0];
        float[] processBufferFR = processBufferF[1];

        // Second constructor argument: four output-rate frames converted to the buffer's rate, for
        // example 4*44100/48000 = 3. It is raised to at least 1, because integer division gives 0
        // when the buffer rate is under a quarter of the output rate.
        int newBufferLenInt = 4 * sb.format.sampleRate / AudioSession.audioConfig.getOutputRate();
        if (newBufferLenInt < 1) newBufferLenInt = 1;
        EnvelopeFollower envL = new EnvelopeFollower(
                                  sb.format.sampleRate,
                                  newBufferLenInt, 0.1f);
        float delayF = 5;
        // 5 ms in frames, truncated: 220 at 44100 Hz. Each ramp lasts this many samples and steps
        // the gain by 1/220 per sample.
        int delayInt = (int)(sb.format.sampleRate * delayF / 1000.f);
        float delayLFRemaining = delayInt;
        float delayRFRemaining = delayInt;
        float multFadeInDeltaF = 1.f / (float)delayInt;

        delayF = 5;
        // The closing ramp uses the same 5 ms length, so delayInt also sets the fade-out step and
        // counter.
        delayInt = (int)(sb.format.sampleRate * delayF / 1000.f);
        float delayLFDownRemaining = delayInt;
        float delayRFDownRemaining = delayInt;
        float multFadeOutDeltaF = -1.f / (float)delayInt;

        // Both gains start at 0, so the gate begins closed unless the first block is loud.
        float multLF = 0.f;
        boolean delayingLB = false;
        boolean recordingDownLB = false;
        float multRF = 0.f;
        boolean delayingRB = false;
        boolean recordingDownRB = false;

        int index;
        float leftSampleF, rightSampleF;
        float inSampleLeftF, inSampleRightF;
        boolean peakLB, peakRB;
        boolean peakLeftB = false;
        boolean peakRightB = false;

        float progress = 0;
        float lenF = insLen - 1;

        int oldProgress2s, kDiffInt;

        // Blocks step by bufferLenInt. Each reads up to that many frames from insStart + i, stops
        // early only at the end of the buffer, and leaves the count read in k. A mono buffer feeds
        // zeros as the right side.
        for (int i = 0; i < insLen; i += bufferLenInt) {
            int k = 0;
            for (index = 0; index < bufferLenInt; index++) {
                int indexT = index + insStart + i;
                if (indexT >= lenInt) break;

                processBufferFL[k] = slIn.get(indexT, 0, false);
                if (channelsInt == 2) {
                    processBufferFR[k] = slIn.get(indexT, 1, false);
                } else {
                    processBufferFR[k] = 0;
                }
                k++;
            }

            peakRB = false;
            // The follower sees the whole block before any sample is gated. The closing decision
            // below therefore uses the block's level, which includes samples not yet reached.
            envL.process(processBufferF, k);

            peakLeftB = envL.levelLeft >= openThreshold;
            peakRightB = envL.levelRight >= openThreshold;

            // On the first block, a side whose level reaches the threshold opens at once, so a
            // loud start is not ramped in from silence.
            if (i == 0) {
                if (peakLeftB) multLF = 1.f;
                if (peakRightB) multRF = 1.f;
            }

            // peakLB, like peakRB above, is reset at each block start. Once any sample's magnitude
            // reaches the threshold it stays set for the rest of the block.
            peakLB = false;

            for (int j = 0; j < k; j++) {
                int indexT = insStart + i + j;
                leftSampleF = processBufferFL[j];
                if ((leftSampleF < 0 ? -leftSampleF : leftSampleF) >= openThreshold) peakLB = true;

                // While delaying, the gain climbs by 1/delayInt per sample up to 1 and the counter
                // runs down. Once the counter is spent and the block level is below the threshold,
                // the side switches to the closing ramp starting from full gain. If the block
                // stays loud, delaying continues and the check repeats on every sample.
                if (delayingLB) {
                    if (multLF < 1.f) multLF += multFadeInDeltaF;
                    delayLFRemaining--;
                    if (delayLFRemaining <= 0) {
                        if (!peakLeftB) {
                            delayingLB = false;
                            delayLFDownRemaining = delayInt;
                            recordingDownLB = true;
                            multLF = 1.f;
                        }
                    }
                } else
                if (recordingDownLB) {
                    // Closing ramp: the gain falls by 1/delayInt per sample. When the counter runs
                    // out the gain is forced to 0, which removes any residue left by the float
                    // steps.
                    if (multLF > 0.f) {
                        multLF += multFadeOutDeltaF;
                    }
                    delayLFDownRemaining--;
                    if (delayLFDownRemaining <= 0) {
                        recordingDownLB = false;
                        multLF = 0.f;
                    }
                }
                // The gain is applied before this sample's peak is acted on. A loud sample
                // therefore passes at the current gain, and any opening starts with the next
                // sample.
                inSampleLeftF = leftSampleF * multLF;
                // A loud sample starts the opening, or restarts it from the closing ramp, while a
                // side already delaying keeps its counter. Because peakLB stays set for the rest
                // of the block, a side that switched to closing on this sample while peakLB was
                // set goes straight back to delaying.
                if (peakLB) {
                    if (!delayingLB) {
                        delayingLB = true;
                        recordingDownLB = false;
                        delayLFRemaining = delayInt;
                    }
                }
                if (inSampleLeftF < -1) inSampleLeftF = -1;
                else
                if (inSampleLeftF > +1) inSampleLeftF = 1;
                slOut.set(indexT, 0, inSampleLeftF);

                // The right side runs the same state machine with its own flags, counters and
                // gain, and only for stereo buffers.
                if (channelsInt == 2) {
                    rightSampleF = processBufferFR[j];
                    if ((rightSampleF < 0 ? -rightSampleF : rightSampleF) >= openThreshold) peakRB = true;

                    if (delayingRB) {
                        if (multRF < 1.f) multRF += multFadeInDeltaF;
                        delayRFRemaining--;
                        if (delayRFRemaining <= 0) {
                            if (!peakRightB) {
                                delayingRB = false;
                                delayRFDownRemaining = delayInt;
                                recordingDownRB = true;
                                multRF = 1.f;
                            }
                        }
                    } else if (recordingDownRB) {
                        if (multRF > 0.f) {
                            multRF += multFadeOutDeltaF;
                        }
                        delayRFDownRemaining--;
                        if (delayRFDownRemaining <= 0) {
                            recordingDownRB = false;
                            multRF = 0.f;
                        }
                    }

                    inSampleRightF = rightSampleF * multRF;
                    if (peakRB) {
                        if (!delayingRB) {
                            delayingRB = true;
                            recordingDownRB = false;
                            delayRFRemaining = delayInt;
                        }
                    }
                    if (inSampleRightF < -1) inSampleRightF = -1;
                    else
                    if (inSampleRightF > +1) inSampleRightF = 1;
                    slOut.set(indexT, 1, inSampleRightF);
                }

                if (progressListener != null) {
                    oldProgress2s = (int) progress;
                    // Progress follows the absolute position in the range, i + j, rather than the
                    // position in the block.
                    progress = 100.0f * (i + j) / lenF;
                    kDiffInt = (int) progress - oldProgress2s;
                    if (kDiffInt > 0) {
                        for (int l = 0; l < kDiffInt; l++) {
                            progressListener.advance();
                        }
                    }
                }
            }
        }

        return newSB;
    }

    /**
     * Length after a time stretch, rounded to nearest, where the ratio is input frames consumed
     * per output frame. 1000 frames at ratio 0.5 gives 2000, and at 2.0 gives 500.
     */
    public static int scaleByRatio(int lengthInt, double stretchDouble) {
        return (int)((lengthInt / stretchDouble) + 0.5);
    }

    /**
     * Time-stretches and pitch-shifts frames insStart..insEnd through a PitchProcessor and splices
     * the result between the unchanged head and tail. The steps run in a fixed order: copy the
     * head, measure the selection's peak, stream the stretched input through the processor,
     * normalize the new part to the old peak, copy the tail, then flush the processor. The flush
     * mixes its held-back and flushed output around the new part.
     */
    public static SampleBuffer2 pitchShift(SampleBuffer2 sb, int insStart, int insEnd,
                                                double stretchF, float pitchF,
                                                ProgressListener progressListener) {
        int insLen = insEnd + 1 - insStart;
        int insLenStretchedInt = scaleByRatio(insLen, stretchF);
        int origLengthInt = sb.frameCount;
        // For example, 10000 frames with a 1000-frame range and stretch 0.5 give a 2000-frame
        // range and an output of 11000 frames.
        int newLengthInt = insLenStretchedInt + origLengthInt - insLen;

        SampleFormat dsf = sb.format;
        SampleFormat newSF = SampleFormat.copyOf(dsf, false);
        newSF.setFrameCount(newLengthInt);

        SampleBuffer2 newSB = new SampleBuffer2(newSF);
        SampleLookup slIn = new SampleLookup(sb);
        SampleLookup slOut = new SampleLookup(newSB);

        int destPosition = 0;
        int progressPosition = 0;
        int channelsInt = newSF.channels;
        // Block length is the audio config's frame count converted to the buffer's rate, computed
        // as in noiseGate.
        int bufferLenInt = sb.format.sampleRate * AudioSession.audioConfig.getFrameCount() / AudioSession.audioConfig.getOutputRate();
        float peakF = 0f;
        double kF;
        int indexT;
        float progress = 0;
        float lenF;

        float[][] processBufferF = new float[2][bufferLenInt];
        float[] processBufferFL = processBufferF[0];
        float[] processBufferFR = processBufferF[1];

        int qualityInt;

        // Smaller ratios, meaning longer stretches, give a higher qualityInt for the processor:
        // below 0.25 gives 4, below 0.75 gives 3, and anything else gives 2.
        if (stretchF < (1 / 4.f)) qualityInt = 4; else
        if (stretchF < (3 / 4.f)) qualityInt = 3; else qualityInt = 2;
        PitchProcessor pitchProcessor = new PitchProcessor(qualityInt);
        // The processor gets the buffer's rate and the pitch ratio before init() is called.
        pitchProcessor.setSampleRate(sb.format.sampleRate);
        pitchProcessor.ratio = pitchF;
        pitchProcessor.init();

        lenF = (newLengthInt - 1) //output
              +(insLen - 1)     //peak search
              + 2*(insLenStretchedInt - 1);
                        //new peak search and normalize

        int xInt = 0;
        int oldProgress2s, kDiffInt;

        // 1st pass: copy leading part of file into destination buffer...
        for (xInt = 0; xInt < insStart; xInt++) {
            for (int i = 0; i < channelsInt; i++) {
                slOut.set(destPosition, i, slIn.get(xInt, i, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (progressPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            progressPosition++;
            destPosition++;
        }

        // ...then find the peak in the selection...
        for (xInt = 0; xInt < insLen; xInt++) {
            // peakF becomes the largest absolute sample of the original selection over all
            // channels, and the new part is later scaled to match it.
            indexT = (xInt + insStart);
            for (int k = 0; k < channelsInt; k++) {
                float abs = slIn.get(indexT, k, false);
                if (abs < 0) abs = -abs;
                if (abs > peakF) peakF = abs;
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (progressPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            progressPosition++;
        }

        // 2nd pass: process the selection in buffer-sized chunks,
        //the first latency-length output is held back and mixed in the 3rd pass...
        int insertPosition = destPosition;
        // The first latency() processor outputs are held in processedBufferF rather than written.
        // The input read is extended by latency*stretch frames past insEnd, so the written part
        // still spans the stretched length once those outputs are held back.
        int kProcessed = 0, kProcessedLen = pitchProcessor.latency();
        double kProcessedD = kProcessedLen * stretchF;
        float[][] processedBufferF = new float[2][kProcessedLen];
        float[] processedBufferFL = processedBufferF[0];
        float[] processedBufferFR = processedBufferF[1];

        xInt = 0;
        // kF is the input offset of each block: a block of bufferLenInt outputs consumes
        // bufferLenInt*stretchF input frames. They are read at fractional positions insStart + kF
        // + i*stretchF with interpolation, so stretch 0.5 reads 0, 0.5, 1, 1.5 and so on.
        for (kF = 0; kF < insLen + kProcessedD; kF += bufferLenInt * stretchF) {
           boolean breakB = false;
           for (int i = 0; i < bufferLenInt; i++) {
               float indexF = (float)(i * stretchF + (insStart + kF));
               // Reading stops at insEnd + 1 + latency*stretch, and the frames past insEnd come
               // from the tail of sb. kProcessed then holds the valid samples of this last short
               // block, and breakB ends the outer loop once they are handled.
               if (!(indexF < insEnd + 1 + kProcessedD)) {
                   kProcessed = i;
                   breakB = true;
                   break;
               } else {
                  processBufferFL[i] = slIn.get(indexF, 0, true);
                  if (channelsInt == 2) {
                     processBufferFR[i] = slIn.get(indexF, 1, true);
                  } else {
                     processBufferFR[i] = 0;
                  }
               }
           }

           //check last chunk didn't use whole buffer:
           kProcessed = (breakB ? kProcessed : bufferLenInt);

           // The same arrays serve as input and output, so the block is processed in place.
           pitchProcessor.process(processBufferF, processBufferF, kProcessed);

           for (int i = 0; i < kProcessed; i++) {
              // xInt counts processor outputs across all blocks. The first latency outputs go to
              // processedBufferF and the rest to the output at destPosition.
              if (xInt < kProcessedLen) {
                 //store processBufferF data in front part of processedBufferF...
                 processedBufferFL[xInt] = processBufferFL[i];
                 if (channelsInt == 2) processedBufferFR[xInt] = processBufferFR[i];
              } else {
                 //...then store processBufferF data in destination buffer...
                 slOut.set(destPosition, 0, processBufferFL[i]);
                 if (channelsInt == 2) slOut.set(destPosition, 1, processBufferFR[i]);

                 if (progressListener != null) {
                     oldProgress2s = (int) progress;
                     progress = 100.0f * (progressPosition) / lenF;
                     kDiffInt = (int) progress - oldProgress2s;
                     if (kDiffInt > 0) {
                         // Progress beyond 120 percent of the planned work means the loop has run
                         // far past its expected count, so an AudioSourceException is thrown
                         // instead of continuing.
                         if (oldProgress2s + kDiffInt > 120) {
                             throw new AudioSourceException("ERROR: PitchShifter infinite loop (3)");
                         }
                         for (int l = 0; l < kDiffInt; l++) {
                             progressListener.advance();
                         }
                     }
                 }

                 progressPosition++;
                 destPosition++;
              }

              xInt++;
           }

           if (breakB) break;
        }

        //find new peak after processing:

        float peakNewF = 0.f;
        // The new part runs from insStart up to but not including destPosition-1, so its last
        // written frame is left out of both this peak search and the scaling below.
        for (int i = insStart; i < destPosition - 1; i++) {
            for (int k = 0; k < channelsInt; k++) {
                float abs = slOut.get(i, k, false);
                if (abs < 0) abs = -abs;
                if (abs > peakNewF) peakNewF = abs;
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (progressPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            progressPosition++;
        }

        //...apply normalize (with max=peakF)...
        float multF = (peakNewF == 0.f) ? 1.f : (peakF / peakNewF);
        // multF is peakF/peakNewF, which brings the new part's peak back to the selection's
        // original peak. A selection peaking at 0.8 that comes out at 1.6 gets factor 0.5, and a
        // silent result keeps factor 1, so there is no division by zero.
        for (int i = insStart; i < destPosition - 1; i++) {
            for (int k = 0; k < channelsInt; k++) {
                float val = multF * slOut.get(i, k, false);
                slOut.set(i, k, val);
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (progressPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            progressPosition++;
        }

        // processedEndInt marks where the copied tail begins in the output; the third pass mixes
        // the flushed processor output in from there.
        int processedEndInt = destPosition;
        for (int i = insEnd + 1; i < origLengthInt; i++) {
            for (int k = 0; k < channelsInt; k++) {
                slOut.set(destPosition, k, slIn.get(i, k, false));
            }

            if (progressListener != null) {
                oldProgress2s = (int)progress;
                progress = 100.0f * (progressPosition) / lenF;
                kDiffInt = (int)progress - oldProgress2s;
                if (kDiffInt > 0) {
                    for (int l = 0; l < kDiffInt; l++) {
                        progressListener.advance();
                    }
                }
            }

            progressPosition++;
            destPosition++;
        }

        // 3rd pass: flush the processor with silence in buffer-sized chunks,
        //mix the held-back output in before the insert position
        //and the flushed output in after the processed part:

        xInt = 0;
        kProcessed = 0;

        // The flush feeds latency samples of silence in blocks of up to bufferLenInt, with
        // kProcessed holding the size of the last partial block.
        for (int i = 0; i < kProcessedLen; i += bufferLenInt) {
           boolean breakB = false;
           int k = 0;
           for (k = 0; k < bufferLenInt; k++) {
              if (i + k < kProcessedLen) {
                 processBufferFR[k] = 0;
                 processBufferFL[k] = 0;
              } else {
                 kProcessed = k;
                 breakB = true;
                 break;
              }
           }

           //check last chunk didn't use whole buffer:
           kProcessed = breakB ? kProcessed : bufferLenInt;

           // With silent input, everything the processor returns here is its delayed output.
           pitchProcessor.process(processBufferF, processBufferF, kProcessed);

           for (k = 0; k < kProcessed; k++) {
              // Held-back sample xInt is mixed latency samples before insertPosition, into the end
              // of the copied head, and the sample just flushed is mixed into the tail at
              // processedEndInt + xInt. Both are scaled by multF and combined through the smooth
              // mixSamples path.
              int destPos = (insertPosition - kProcessedLen) + xInt;
              float sampleL = slOut.get(destPos, 0, false);
              float processedL = processedBufferFL[xInt] * multF;
              sampleL = mixSamples(sampleL, processedL, true);
              slOut.set(destPos, 0, sampleL);
              if (channelsInt == 2) {
                 float sampleR = slOut.get(destPos, 1, false);
                 float processedR = processedBufferFR[xInt] * multF;
                 sampleR = mixSamples(sampleR, processedR, true);
                 slOut.set(destPos, 1, sampleR);
              }

              float processedLBufferL = processBufferFL[k] * multF;
              sampleL = slOut.get(processedEndInt + xInt, 0, false);
              sampleL = mixSamples(sampleL, processedLBufferL, true);
              slOut.set(processedEndInt + xInt, 0, sampleL);
              if (channelsInt == 2) {
                 float processedLBufferR = processBufferFR[k] * multF;
                 float sampleR = slOut.get(processedEndInt + xInt, 1, false);
                 sampleR = mixSamples(sampleR, processedLBufferR, true);
                 slOut.set(processedEndInt + xInt, 1, sampleR);
              }

              xInt++;
           }

           if (breakB) break;
        }

        return newSB;
    }
}
