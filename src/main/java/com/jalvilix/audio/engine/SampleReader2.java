/*
 * Plays a SampleBuffer2 at a fractional speed, reading straight from its chunk arrays and linearly
 * interpolating between neighbouring frames. setSource must be called before render, because it
 * sets the source and the rate that converts the sample's rate to the output rate. render writes
 * two output channels, with mono duplicated to both, and reports through ParamSetting how far it
 * moved in the source and how many output frames it filled.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.session.AudioSession;

public class SampleReader2 {
    public SampleBuffer2 source;

    /**
     * Source frames advanced per output frame. 1.0 plays the data at its stored rate.
     */
    public float playbackRate = 1.0f;

    public SampleReader2() {
        resetRate();
    }

    public void setSource(SampleBuffer2 sampleBuffer) {
        source = sampleBuffer;
        // For example, a 44100 Hz sample on a 48000 Hz output gives 0.91875 source frames per
        // output frame.
        playbackRate = (1f * source.format.sampleRate) / AudioSession.audioConfig.getOutputRate();

    }

    public void resetRate() {
        playbackRate = 1.0f;
    }

    public void render(float[][] resultBuffer, float frameOffset, int frameCount, ParamSetting paramSetting) {
        SampleBuffer2 sampleSource = this.source;

        // While the source is loading or the offset is past its end, render reports no progress
        // and produces nothing.
        if (sampleSource.loading) {
            paramSetting.value = 0.0f;
            paramSetting.index = 0;
            return;
        }

        if (frameOffset >= sampleSource.frameCount) {
            paramSetting.value = 0.0f;
            paramSetting.index = 0;
            return;
        }

        int channelCount = sampleSource.channelCount;
        int len_chu = sampleSource.chunkLength;

        float[][][] data = sampleSource.chunks;

        // Splits the offset into a frame and a fraction, then into a chunk and a position. For
        // example, 20001.25 with 20000-frame chunks gives chunk 1, position 1, fraction 0.25.
        int sp1 = (int) frameOffset;
        float sp2_fraction = frameOffset - sp1;
        int sp_outChunk = sp1 % len_chu;
        float sp_outChunk_withFraction = sp_outChunk + sp2_fraction;

        int loIndex = (sp1 - sp_outChunk) / len_chu;
        float playbackRate = this.playbackRate;

        float[] leftChunk = data[loIndex][0];
        // Only the first two channels are used. For mono, the right array stays null.
        float[] rightChunk = channelCount == 1 ? null : data[loIndex][1];

        int chunkLength = leftChunk.length;

        float[] output1 = resultBuffer[0];
        float[] output2 = resultBuffer[1];

        int effectiveFrameCount = 0;

        float totalStepsTaken = 0;

        float a;
        float b;

        for (int bufferIndex = 0; bufferIndex < frameCount; bufferIndex++) {
            if (sp_outChunk >= chunkLength) {
                break;
            }

            effectiveFrameCount++;
            totalStepsTaken += playbackRate;

            if (channelCount == 1) {
                a = leftChunk[sp_outChunk];

                if (sp2_fraction > 0) {
                    if (sp_outChunk < chunkLength - 1) {
                        b = leftChunk[sp_outChunk + 1];
                        // Linear interpolation toward the next frame, which at the end of a chunk
                        // is the first frame of the following chunk. On the very last frame there
                        // is no neighbour, so the raw value is kept.
                        a = a + (b - a) * sp2_fraction;
                    } else {
                        if (loIndex < data.length - 1) {
                            b = data[loIndex + 1][0][0];
                            a = a + (b - a) * sp2_fraction;
                        }
                    }
                }

                output1[bufferIndex] = output2[bufferIndex] = a;

            } else {
                a = leftChunk[sp_outChunk];
                b = rightChunk[sp_outChunk];

                if (sp2_fraction > 0) {
                    if (sp_outChunk < chunkLength - 1) {
                        a = a + (leftChunk[sp_outChunk + 1] - a) * sp2_fraction;
                        b = b + (rightChunk[sp_outChunk + 1] - b) * sp2_fraction;
                    } else {
                        if (loIndex < data.length - 1) {
                            a = a + (data[loIndex + 1][0][0] - a) * sp2_fraction;
                            b = b + (data[loIndex + 1][1][0] - b) * sp2_fraction;
                        }
                    }
                }

                output1[bufferIndex] = a;
                output2[bufferIndex] = b;
            }

            sp_outChunk_withFraction += playbackRate;

            sp_outChunk = (int) sp_outChunk_withFraction;
            sp2_fraction = sp_outChunk_withFraction - sp_outChunk;

            // When the position moves past the chunk's end, the overflow carries into the next
            // chunk. Output stops after the last chunk.
            if (sp_outChunk >= chunkLength) {
                sp_outChunk_withFraction -= chunkLength;
                sp_outChunk = (int) sp_outChunk_withFraction;

                loIndex++;

                if (loIndex >= sampleSource.chunkCount) {
                    break;
                }

                leftChunk = data[loIndex][0];
                rightChunk = channelCount == 1 ? rightChunk : data[loIndex][1];

                chunkLength = leftChunk.length;
            }
        }

        // value holds the total source frames advanced and index holds the output frames written,
        // which can be fewer than frameCount at the end of the data.
        paramSetting.value = totalStepsTaken;
        paramSetting.index = effectiveFrameCount;
    }
}
