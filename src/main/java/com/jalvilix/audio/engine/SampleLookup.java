/*
 * Gives random access to a SampleBuffer2 whose frames are split into chunks of chunkLength frames
 * per channel, and searches for nearby sign edges. get and set map a frame index to chunk index /
 * chunkLength and offset index % chunkLength; reads outside the data return 0 and writes there are
 * ignored. seekBackward and seekForward scan every channel within a window of maxSearchPermille
 * thousandths of getMaxValue frames and keep the nearest edge. Each falls back to the other once
 * and clamps its result to 0 .. getMinValue - 1.
 */
package com.jalvilix.audio.engine;

public class SampleLookup implements ValueSource {

    private SampleBuffer2 table;

    public SampleLookup(SampleBuffer2 table) {
        this.table = table;
    }

    /**
     * Example with chunkLength 1024: position 2050.25 reads chunk 2, offset 2, and with
     * interpolate adds 0.25 of the step to offset 3. At the last offset of a chunk the next
     * chunk's first frame is used, and the very last frame is returned as it is. chunkLength must
     * be non-zero, or % throws ArithmeticException.
     */
    public float get(float position, int channel, boolean interpolate) {
        float result;
        int itsLength = table.chunkLength;
        float[][][] data = table.chunks;
        if (position < 0) {
            result = 0;
        } else {
            int index = (int) position;
            float remainder = position - (float) index;
            int block = index % itsLength;
            int part = (index - block) / itsLength;
            if (part > data.length - 1) {
                result = 0;
            } else {
                float[] channelData = data[part][channel];
                int length = channelData.length;
                if (block > length - 1) {
                    result = 0;
                } else {
                    result = channelData[block];
                    if (interpolate && remainder > 0) {
                        if (block < length - 1) {
                            result = result + ((channelData[block + 1] - result) * remainder);
                        } else if (part < data.length - 1) {
                            result = result + ((data[part + 1][channel][0] - result) * remainder);
                        }
                    }
                }
            }
        }
        return result;
    }

    public void set(int index, int channel, float value) {
        int itsLength = table.chunkLength;
        float[][][] data = table.chunks;
        if (index >= 0) {
            int block = index % itsLength;
            int part = (index - block) / itsLength;
            if (part <= data.length - 1) {
                float[] channelData = data[part][channel];
                if (block <= channelData.length - 1) {
                    channelData[block] = value;
                }
            }
        }
    }

    /**
     * Walks back from position - 1. In each channel an edge is a zero after a positive sample, or
     * a negative sample after a positive or zero one. Distance length - 1 puts the result on the
     * frame beside the edge, on the start side. Example with a window over 2 frames: 0.2, 0.1 and
     * -0.3 at 100, 99 and 98 give 99. The smallest distance over all channels wins.
     */
    public int seekBackward(int position, int maxSearchPermille, boolean searchForwardsIfNotFound) {

        final int maxIndex = getMinValue() - 1;

        // Example: a 44100 Hz table with maxSearchPermille 10 gives a 441-frame window, and the
        // loop checks lengths 1 to 440.
        int searchLimitSamples = getMaxValue() * maxSearchPermille / 1000;

        // never search past the start of the sample
        if (position - searchLimitSamples < 0) {
            searchLimitSamples = position;
        }

        int bestEdge = Integer.MAX_VALUE;
        for (int currentChannel = 0; currentChannel < getChannelCount(); currentChannel++) {

            boolean startedPositive = false;
            boolean startedZero = false;
            float sampleP = get(position, currentChannel, false);
            if (sampleP > 0) {
                startedPositive = true;
            } else if (sampleP == 0) {
                startedZero = true;
            }
            for (int index = position - 1, length = 1; length < searchLimitSamples; index--, length++) {
                float sampleV = get(index, currentChannel, false);
                if (sampleV > 0) {
                    startedPositive = true;
                } else if (sampleV == 0) {
                    if (startedPositive) {
                        int candidateEdge = length - 1;
                        if (candidateEdge < bestEdge) bestEdge = candidateEdge;
                        break;
                    }
                    startedZero = true;
                } else if (startedPositive || startedZero) {
                    int candidateEdge = length - 1;
                    if (candidateEdge < bestEdge) bestEdge = candidateEdge;
                    break;
                }
            }
        }
        final int edgeDistance = bestEdge;

        if (edgeDistance < Integer.MAX_VALUE) {
            position -= edgeDistance;
        } else if (searchForwardsIfNotFound && position > 0) {
            // Passing false keeps the fallback from calling back into this method.
            position = seekForward(position, maxSearchPermille, false);
        }
        if (position < 0) {
            position = 0;
        } else if (position > maxIndex) {
            position = maxIndex;
        }
        final int result = position;
        return result;
    }


    /**
     * Mirrors seekBackward walking forward. Here an edge is a zero after a negative sample, or a
     * positive sample after a negative or zero one, and the window is cut so it does not pass the
     * last frame.
     */
    public int seekForward(int position, int maxSearchPermille, boolean searchBackwardsIfNotFound) {

        final int maxIndex = getMinValue() - 1;

        int searchLimitSamples = getMaxValue() * maxSearchPermille / 1000;

        // never search past the end of the sample
        if (position + searchLimitSamples > maxIndex) {
            searchLimitSamples = maxIndex - position;
        }

        int bestEdge = Integer.MAX_VALUE;
        for (int currentChannel = 0; currentChannel < getChannelCount(); currentChannel++) {

            boolean startedNegative = false;
            boolean startedZero = false;
            float sampleP = get(position, currentChannel, false);
            if (sampleP < 0) {
                startedNegative = true;
            } else if (sampleP == 0) {
                startedZero = true;
            }
            for (int index = position + 1, length = 1; length < searchLimitSamples; index++, length++) {
                float sampleV = get(index, currentChannel, false);
                if (sampleV < 0) {
                    startedNegative = true;
                } else if (sampleV == 0) {
                    if (startedNegative) {
                        int candidateEdge = length - 1;
                        if (candidateEdge < bestEdge) bestEdge = candidateEdge;
                        break;
                    }
                    startedZero = true;
                } else if (startedNegative || startedZero) {
                    int candidateEdge = length - 1;
                    if (candidateEdge < bestEdge) bestEdge = candidateEdge;
                    break;
                }
            }
        }
        final int edgeDistance = bestEdge;

        if (edgeDistance < Integer.MAX_VALUE) {
            position += edgeDistance;
        } else if (searchBackwardsIfNotFound && position < maxIndex) {
            position = seekBackward(position, maxSearchPermille, false);
        }
        if (position < 0) {
            position = 0;
        } else if (position > maxIndex) {
            position = maxIndex;
        }
        final int result = position;
        return result;
    }

    @Override
    public float computeValue(float position, int channel, boolean interpolate) {
        return get(position, channel, interpolate);
    }

    /**
     * Returns the table's frame count, which the seek methods use for the last valid index.
     */
    @Override
    public int getMinValue() {
        return table.frameCount;
    }

    /**
     * Returns the table's sample rate, which sets the size of the seek window.
     */
    @Override
    public int getMaxValue() {
        return table.format.sampleRate;
    }

    public int getChannelCount() {
        return table.channelCount;
    }
}
