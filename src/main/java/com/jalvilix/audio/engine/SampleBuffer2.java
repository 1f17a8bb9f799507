/*
 * Decodes a PCM or float sample from a ByteSource into float arrays split into chunks of 20000
 * frames, indexed as [chunk][channel][frame], and encodes those floats back to a stream with a new
 * header. load reads the header, reads the data one chunk at a time and decodes each interleaved
 * frame through SampleCodec. If the stream ends early, it rewinds and recurses with the shorter
 * byte count. On the write side, prepareWrite must run before encodeChunk and flush, because it
 * sets the pack mode, the byte buffer and the output format they share. write calls it first, then
 * loops read → encodeChunk, then flushes.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.format.InstrumentInfo;
import com.jalvilix.audio.format.SampleCodec;
import com.jalvilix.audio.format.SampleFormat;
import com.jalvilix.audio.format.WavIo;
import com.jalvilix.time.ByteSource;
import com.jalvilix.time.DataModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stores a sample in RAM, in a chunked float representation.
 * Supports loading from a ByteSource, and writing back to a stream.
 * Keeps a SampleFormat describing the current layout.
 */
public class SampleBuffer2 {
    /**
     * Set to true while allocate or load is filling the arrays. read returns 0 and
     * SampleReader2.render outputs nothing while it is true.
     */
    boolean loading;

    /* Number of sample frames per chunk. */
    int chunkLength;

    /* Total number of chunks. */
    int chunkCount;

    /* Total number of sample frames. */
    int frameCount;

    /* Number of channels (1 = mono, 2 = stereo, etc.). */
    int channelCount;

    /* Sample data stored as [chunk][channel][frame]. */
    float[][][] chunks;
    /**
     * Set only after the chunks are in place, so a non-null format means the arrays match it.
     */
    SampleFormat format;
    public SampleFormat getFormat() {
        return format;
    }

    /**
     * Staging area for encoded bytes. It is sized by prepareWrite and written out whenever it
     * fills, or by flush.
     */
    private byte[] byteBuffer;
    /**
     * Output encoding chosen by prepareWrite and switched on in encodeChunk: 1 is 16-bit, 2 is
     * 8-bit, 3 is 32-bit integer, 4 is 32-bit float and 5 is 24-bit.
     */
    private int packMode;
    private SampleFormat writeFormat;
    /**
     * Number of encoded bytes still held in byteBuffer between encodeChunk calls. flush writes
     * them and clears it.
     */
    private int pendingBytes = 0;
    private int byteBufferSize = 0;

    /**
     * Loads a sample from a ByteSource. The ProgressListener is optional and may be null.
     */
    public SampleBuffer2(ByteSource byteSource, ProgressListener progressListener) {
        this(byteSource, true, progressListener);

    }

    /**
     * Loads a sample from a ByteSource, optionally closing it after the load.
     */
    public SampleBuffer2(ByteSource byteSource, boolean closeAfterLoad, ProgressListener progressListener) {
        // Passing Integer.MAX_VALUE as the limit means the dataSize from the header is never cut
        // down.
        load(byteSource, Integer.MAX_VALUE, closeAfterLoad, progressListener);
    }

    /**
	 * Creates a zero-filled buffer for the given format.
	 */
    public SampleBuffer2(SampleFormat format) {
        allocate(format);
    }

    /**
	 * Creates a duplicate buffer with identical contents and format.
	 */
    public static SampleBuffer2 duplicate(SampleBuffer2 original) {
        // Allocating from a format with the same dataSize gives the copy the same chunk count and
        // chunk lengths, so copyFrom can copy the arrays one to one.
        SampleFormat duplicateFormat = SampleFormat.copyOf(original.format, false);
        SampleBuffer2 duplicate = new SampleBuffer2(duplicateFormat);
        duplicate.copyFrom(original);

        return duplicate;
    }

    /**
	 * Clears internal state before the recursive reload.
	 */
    private void reset() {
        // Cleared so that the recursive load starts from an empty object, with loading false until
        // it sets it again.
        chunks = null;
        loading = false;
        chunkLength = 0;
        chunkCount = 0;
        frameCount = 0;
        channelCount = 0;
        format = null;
    }

    /**
	 * Skips exactly the requested number of bytes from the stream.
	 */
    private static void skipFully(DataInputStream inputStream, long bytesToSkip) throws IOException {
        // skip may consume fewer bytes than asked, so the loop repeats until the whole count is
        // used up.
        while (bytesToSkip > 0) {
            bytesToSkip -= inputStream.skip(bytesToSkip);
        }
    }

    /**
	 * Allocates chunk storage for a new empty format.
	 */
    private void allocate(SampleFormat format) {
        // Marks the buffer busy so read returns 0 until the arrays and format are assigned at the
        // end.
        loading = true;

        int bitDepth = format.bitDepth;
        int expectedDataSize = format.dataSize;
        channelCount = format.channels;

        int bytesPerFrame = format.frameSize();
        int bytesPerChannelSample = bytesPerFrame / channelCount;

        // Example: 16-bit stereo (4-byte frames) with dataSize 100000 gives 100000 / 2 / 2 = 25000
        // frames.
        frameCount = (int) ((double) expectedDataSize / bytesPerChannelSample / channelCount);

        int targetChunkBytes = 20000 * bytesPerFrame;
        // This always comes out to 20000 frames per chunk, whatever the frame size.
        chunkLength = targetChunkBytes / bytesPerFrame;

        // Continuing the example: ceil(25000 / 20000) = 2 chunks.
        chunkCount = (int) Math.ceil((double) frameCount / (double) (chunkLength));

        float[][][] allocatedChunks = new float[chunkCount][channelCount][];

        int remaining = format.dataSize;
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            // Every chunk but the last takes a full targetChunkBytes, so only the last chunk can
            // be short. In the example, the first chunk gets 80000 bytes (20000 frames) and the
            // second gets 20000 bytes (5000 frames).
            int byteCount = (remaining >= targetChunkBytes) ? targetChunkBytes : remaining;
            remaining -= byteCount;

            int chunkFrames = (int) Math.ceil((double) byteCount / bytesPerFrame);
            for (int channel = 0; channel < channelCount; channel++) {
                allocatedChunks[chunk][channel] = new float[chunkFrames];
            }
        }

        // frameCount is recomputed from the real array lengths, because the per-chunk ceil counts
        // a partial trailing frame as a whole frame.
        int totalFrames = 0;
        for (float[][] chunk : allocatedChunks) {
            totalFrames += chunk[0].length;
        }
        frameCount = totalFrames;

        chunks = allocatedChunks;
        this.format = format;
        loading = false;
    }

    /**
	 * Copies an existing buffer's contents into a freshly allocated buffer.
	 */
    private void copyFrom(SampleBuffer2 source) {
        // Only valid when both buffers have the same chunk shape, which duplicate ensures by
        // allocating from a copy of the same format.
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            for (int channel = 0; channel < channelCount; channel++) {
                System.arraycopy(source.chunks[chunk][channel], 0, chunks[chunk][channel], 0, source.chunks[chunk][channel].length);
            }
        }
    }

    /**
	 * Loads PCM bytes from a source stream into chunked float storage.
	 * If the stream ends early, rewinds it and reloads only the data that could be read.
	 */
    private void load(ByteSource byteSource, int maxFrameCount, boolean closeAfterLoad, ProgressListener progressListener) {
        loading = true;

        SampleFormat sampleFormat;
        int bitDepth;
        boolean bigEndian;
        boolean signedData;
        boolean floatData;
        int bytesPerFrame;
        byte[] rawBytes;
        float[][][] loadedChunks;
        int nrOfChunksRead;
        float totalDataSize;
        float lastProgressPercent;

        try {
            // The stream position before the header is recorded so a rewind can skip back to
            // exactly this point if the data turns out short.
            int startAvailable = byteSource.available();

            sampleFormat = WavIo.readHeader(byteSource);

            // Never read more data bytes than the caller allows
            if (maxFrameCount < sampleFormat.dataSize) {
                sampleFormat.dataSize = maxFrameCount;
            }

            bitDepth = sampleFormat.bitDepth;
            int dataSize = sampleFormat.dataSize;

            channelCount = sampleFormat.channels;
            bytesPerFrame = sampleFormat.frameSize();
            bigEndian = sampleFormat.bigEndian;
            signedData = sampleFormat.signed;
            floatData = sampleFormat.floatData;

            // Rejects formats that would break the arithmetic below. The upper bound on the frame
            // size keeps 20000 * bytesPerFrame within int range.
            if (channelCount <= 0 || bytesPerFrame < channelCount || bytesPerFrame > Integer.MAX_VALUE / 20000 || dataSize < 0) {
                throw new IOException("Unsupported sample format (channels: " + channelCount + ", frame size: " + bytesPerFrame + ", data size: " + dataSize + ")");
            }

            int bytesPerChannelSample = bytesPerFrame / channelCount;

            frameCount = (int) ((double) dataSize / bytesPerChannelSample / channelCount);

            int targetChunkBytes = 20000 * bytesPerFrame;
            // One reusable read buffer holds a whole chunk, or the whole data if it is smaller
            // than a chunk.
            rawBytes = new byte[Math.min(targetChunkBytes, dataSize)];

            chunkLength = targetChunkBytes / bytesPerFrame;

            chunkCount = (int) Math.ceil((double) frameCount / (double) (chunkLength));

            loadedChunks = new float[chunkCount][channelCount][];

            nrOfChunksRead = 0;
            totalDataSize = dataSize;
            lastProgressPercent = 0;

            int remaining = sampleFormat.dataSize;
            int byteOffset = 0;
            int startFrame = 0;

            int byteCount = 0;
            int sampleCount = 0;
            int byteIndex = 0;

            while (nrOfChunksRead < chunkCount) {
                try {
                    // Ask for a full chunk, or for whatever is left on the last pass.
                    byteCount = (remaining >= targetChunkBytes) ? targetChunkBytes : remaining;

                    int actuallyRead = 0;
                    // Fills the chunk from repeated reads. It stops when the chunk is full, when
                    // read returns end of stream, or when available() reports nothing more.
                    for (; ; ) {
                        int readNow = byteSource.read(rawBytes, actuallyRead, byteCount - actuallyRead);
                        if (readNow < 0) {
                            break;
                        }
                        actuallyRead += readNow;

                        if (actuallyRead >= byteCount || byteSource.available() <= 0) {
                            break;
                        }
                    }

                    remaining -= actuallyRead;

                    // Wenn Stream zu früh (ohne Daten) geendet hat
                    if (remaining > 0 && actuallyRead < byteCount) {
                        int data_read = sampleFormat.dataSize - remaining;

                        // Rewinding and then skipping (available after rewind − available at
                        // start) bytes puts the stream back at the header, so the recursive load
                        // can read it again.
                        byteSource.rewind();
                        skipFully(byteSource, byteSource.available() - startAvailable);

                        reset();
                        // Progress is not passed to the recursive load, so the listener does not
                        // receive the advances twice.
                        load(byteSource, data_read, closeAfterLoad, null);
                        return;
                    }

                    for (int channel = 0; channel < channelCount; channel++) {
                        // ceil counts a partial trailing frame as a whole frame. Every channel
                        // array in the chunk gets this same length.
                        int sampleInChunk = (int) Math.ceil((double) actuallyRead / bytesPerFrame);
                        loadedChunks[nrOfChunksRead][channel] = new float[sampleInChunk];
                    }

                    int sampleCountInChunk = loadedChunks[nrOfChunksRead][0].length;
                    for (int sp = 0; sp < sampleCountInChunk; sp++) {
                        // startFrame grows by the frames in each chunk and byteOffset grows by
                        // targetChunkBytes. Every chunk before the last holds exactly 20000
                        // frames, so this works out to sp * bytesPerFrame, the frame's offset
                        // inside rawBytes.
                        byteIndex = (sp + startFrame) * bytesPerFrame - byteOffset;
                        for (int channel = 0; channel < channelCount; channel++) {
                            // Frames are interleaved, so a channel's bytes follow those of the
                            // channels before it in the same frame.
                            sampleCount = byteIndex + channel * bytesPerChannelSample;
                            try {
                                float sampleFraction = 0;
                                switch (bitDepth) {
                                    case 8:
                                        sampleFraction = SampleCodec.decodeFloat8(rawBytes[sampleCount], signedData);
                                        break;

                                    case 16:
                                    // 12-bit data is decoded the same way as 16-bit data, and
                                    // 20-bit data (below) the same way as 24-bit data.
                                    case 12:
                                        sampleFraction = SampleCodec.decodeFloat16(rawBytes[sampleCount], rawBytes[sampleCount + 1], bigEndian);
                                        break;

                                    case 24:
                                    case 20:
                                        sampleFraction = SampleCodec.decodeFloat24(rawBytes[sampleCount], rawBytes[sampleCount + 1], rawBytes[sampleCount + 2], bigEndian);
                                        break;

                                    case 32:
                                        sampleFraction = SampleCodec.decodeFloat32(rawBytes[sampleCount], rawBytes[sampleCount + 1], rawBytes[sampleCount + 2], rawBytes[sampleCount + 3], bigEndian, floatData);
                                        break;

                                    case 64:
                                        sampleFraction = SampleCodec.decodeFloat64(rawBytes[sampleCount], rawBytes[sampleCount + 1], rawBytes[sampleCount + 2], rawBytes[sampleCount + 3], rawBytes[sampleCount + 4], rawBytes[sampleCount + 5], rawBytes[sampleCount + 6], rawBytes[sampleCount + 7], bigEndian, floatData);
                                        break;
                                }

                                loadedChunks[nrOfChunksRead][channel][sp] = sampleFraction;
                            } catch (Exception ex) {
                                // The message carries the byte index, channel, frame and chunk of
                                // the sample that failed.
                                throw new RuntimeException("ERROR: Loading floatBuffer, by:" + byteIndex + ", ch:" + channel + ", sp:" + sp + ", cu:" + nrOfChunksRead, ex);
                            }

                        }
                    }

                    startFrame += sampleCountInChunk;
                    byteOffset += targetChunkBytes;

                    if (progressListener != null) {
                        // The listener's advance is called once for each whole percent passed
                        // since the last update. For example, going from 12.4 % to 37.9 % gives 37
                        // − 12 = 25 calls.
                        float progress = ((totalDataSize - remaining) * 100) / totalDataSize;
                        int progressAmount = (int) progress;
                        int progressLastAmount = (int) lastProgressPercent;
                        for (int i = 0, e = progressAmount - progressLastAmount; i < e; i++) {
                            progressListener.advance();
                        }
                        lastProgressPercent = progress;
                    }
                } catch (Exception ex) {
                    // Any failure in a chunk is rethrown with that chunk's index and the total
                    // chunk count.
                    throw new RuntimeException("ERROR: Loading floatBuffer, cu:" + nrOfChunksRead + ", nrOfChunks:" + chunkCount, ex);
                }

                nrOfChunksRead++;
            }

            // frameCount is replaced by the sum of the real chunk lengths, just as in allocate.
            int totalSampleCount = 0;
            for (int cu = 0; cu < loadedChunks.length; cu++) {
                totalSampleCount += loadedChunks[cu][0].length;
            }
            frameCount = totalSampleCount;

            chunks = loadedChunks;

            if (closeAfterLoad) {
                byteSource.close();
            }

            // The format is stored after the arrays, mirroring allocate.
            this.format = sampleFormat;
        } catch (IOException ex) {
            throw new RuntimeException("ERROR: Error loading sample into floatBuffer (" + ex.getMessage() + ")", ex);
        }

        loading = false;
    }

    /**
	 * Reads samples into the provided per-channel float buffers starting at the given frame index.
	 */
    public int read(float[][] outputBuffer, int startFrame, int frameCountToRead) {
        if (loading) {
            return 0;
        }

        // Nothing can be read at or past the end of the data, so this returns 0.
        if (startFrame >= frameCount) {
            return 0;
        }

        int frameIndex = 0;

        int channels = channelCount;

        int chunkLen = chunkLength;
        float[][][] data = chunks;

        // Maps the absolute frame to a chunk and an offset inside it. For example, frame 45000
        // with 20000-frame chunks gives chunk 2, offset 5000. This relies on every chunk before
        // the last being full.
        int sampleInChunk = startFrame % chunkLen;

        int chunk = (startFrame - sampleInChunk) / chunkLen;

        float[][] chunkData = data[chunk];
        int chunkSize = chunkData[0].length;

        for (int bufferIndex = 0; bufferIndex < frameCountToRead; bufferIndex++) {
            // The start offset can be past the end of a short last chunk. In that case no frame is
            // copied.
            if (sampleInChunk >= chunkSize) {
                break;
            }

            frameIndex++;

            for (int channelIndex = 0; channelIndex < channels; channelIndex++) {
                float[] channelData = chunkData[channelIndex];
                outputBuffer[channelIndex][bufferIndex] = channelData[sampleInChunk];
            }

            sampleInChunk++;

            // When the offset passes the end of the chunk, copying goes on at the start of the
            // next chunk. It stops after the last chunk, so the return value can be smaller than
            // frameCountToRead.
            if (sampleInChunk >= chunkSize) {
                chunk++;
                sampleInChunk -= chunkSize;

                if (chunk >= chunkCount) {
                    break;
                }

                chunkData = data[chunk];
                chunkSize = chunkData[0].length;
            }
        }

        return frameIndex;
    }

    /**
	 * Prepares pack mode, temporary buffer sizing, and the writable SampleFormat
     * based on the current sample format.
	 */
     public void prepareWrite() {
        pendingBytes = 0;

        int bytesPerChannelSample;
        int bitDepth;
        // Each input depth maps to an output container. 20-bit data is widened to 24-bit, 12-bit
        // to 16-bit, and 64-bit to 32-bit, using float or integer encoding depending on
        // format.floatData.
        switch (format.bitDepth) {
            case 24:
            case 20:
                packMode = 5;
                bitDepth = 24;
                bytesPerChannelSample = 3;
                break;
            case 32:
            case 64:
                if (format.floatData) {
                    packMode = 4;
                } else {
                    packMode = 3;
                }
                bitDepth = 32;
                bytesPerChannelSample = 4;
                break;
            case 16:
            case 12:
                packMode = 1;
                bitDepth = 16;
                bytesPerChannelSample = 2;
                break;
            case 8:
                packMode = 2;
                bitDepth = 8;
                bytesPerChannelSample = 1;
                break;
            default:
                bitDepth = 0;
                bytesPerChannelSample = 0;
                break;
        }

        // Rounds 8192 down to a multiple of channels × sample bytes, so a full buffer always ends
        // on a sample boundary. For 24-bit stereo that is 6 bytes, 8192 % 6 = 2, giving 8190.
        byteBufferSize = 8192 - (8192 % (channelCount * bytesPerChannelSample));
        byteBuffer = new byte[byteBufferSize];

        InstrumentInfo instrumentInfo = null;
        // The instrument data is copied into a new InstrumentInfo, so the output format does not
        // share that object with format.
        if (format.instrument != null) {
            instrumentInfo = new InstrumentInfo();
            instrumentInfo.copyFrom(format.instrument);
        }

        // The header's data size is the output sample bytes × channels × frames. For example,
        // 25000 frames of 16-bit stereo give 100000 bytes.
        writeFormat = new SampleFormat(format.sampleRate, channelCount, bitDepth, false, bytesPerChannelSample * channelCount * frameCount, false, packMode == 4, instrumentInfo);
    }

    /**
	 * Writes the sample to a file. The ProgressListener is optional and may be null.
      */
	void save(String fileName, ProgressListener progressListener) {
		DataOutputStream dataOutputStream = null;
		try {
			// On any failure, the stream is closed with close errors ignored, and the cause is
			// rethrown as a RuntimeException.
			dataOutputStream = DataModel.openOutputStream(fileName, false);

			write(dataOutputStream, progressListener);

			dataOutputStream.close();
		} catch (Exception ex) {
			if (dataOutputStream != null) {
				try {
					dataOutputStream.close();
				} catch (IOException e) {
				}
			}
			throw new RuntimeException(ex);
		}
	}

    /**
	 * Writes the sample, with its header, to the given stream.
     * The ProgressListener is optional and may be null.
	 */
    public void write(DataOutputStream dataOutputStream, ProgressListener progressListener) throws IOException {
        // This must run first, because the header, the buffer sizes and encodeChunk all depend on
        // what it sets.
        prepareWrite();

        int samplesWrittenTotal = 0;

        // The float staging buffer holds as many frames as byteBuffer's byte count divided by the
        // source frame size.
        float[][] deintData = new float[channelCount][byteBufferSize / format.frameSize()];

        WavIo.writeWavHeader(dataOutputStream, writeFormat);

        float dataSize = writeFormat.dataSize;
        float writtenCount = 0;
        float progressLastAmount = 0;

        for (; ; ) {
            // read returns 0 once it reaches the end of the data, so an empty sample leaves the
            // loop after a single pass with nothing encoded.
            int len_final = read(deintData, samplesWrittenTotal, deintData[0].length);
            encodeChunk(dataOutputStream, deintData, len_final);

            if (progressListener != null && dataSize > 0) {
                progressLastAmount = (int) writtenCount;
                // Progress compares the stream's byte count with dataSize and calls advance once
                // per whole percent gained.
                writtenCount = (dataOutputStream.size() * 100f) / dataSize;
                for (int i = 0, e = ((int) writtenCount) - ((int) progressLastAmount); i < e; i++) {
                    progressListener.advance();
                }
            }

            samplesWrittenTotal += len_final;

            if (samplesWrittenTotal >= frameCount) {
                break;
            }
        }

        // Bytes still pending in byteBuffer are only written here. Without this call the tail of
        // the data would never reach the stream.
        flush(dataOutputStream);

        if (progressListener != null && dataSize > 0) {
            // Adds any percent steps left over from the flushed bytes, so the listener sees
            // progress up to the final byte count.
            for (int i = 0, e = ((int) ((dataOutputStream.size() * 100f) / dataSize)) - ((int) writtenCount); i < e; i++) {
                progressListener.advance();
            }
        }
    }

    /**
	 * Writes any pending bytes to the stream and clears the pending buffer.
	 */
    public void flush(DataOutputStream dataOutputStream) throws IOException {
        if (pendingBytes > 0) {
            dataOutputStream.write(byteBuffer, 0, pendingBytes);
            pendingBytes = 0;
        }
    }

    /**
	 * Encodes the given frames into the byte buffer, writing it to the stream whenever it is full.
	 */
    private void encodeChunk(DataOutputStream dataOutputStream, float[][] floatBuffer, int frameCount) throws IOException {
        int byteWriteMode = packMode;
        int channels = channelCount;
        byte[] bytesBuf = byteBuffer;
        int bytesBufSize = byteBufferSize;

        // Encoding resumes after the bytes left over from the previous call.
        int byteBufferPosition = pendingBytes;
        int sp = 0;

        for (; ; ) {
            if (sp >= frameCount) break;

            for (int ch = 0; ch < channels; ch++) {
                float floatSample = floatBuffer[ch][sp];

                switch (byteWriteMode) {
                    case 5: // 24 Bit PCM
                        byteBufferPosition = SampleCodec.encode24(floatSample, bytesBuf, byteBufferPosition);
                        break;
                    case 3: // 32 Bit PCM
                    case 4: // 32 Bit Float
                        byteBufferPosition = SampleCodec.encodeFloat32(floatSample, byteWriteMode == 4, bytesBuf, byteBufferPosition);
                        break;
                    case 1: // 16 Bit PCM
                        byteBufferPosition = SampleCodec.encode16(floatSample, bytesBuf, byteBufferPosition);
                        break;
                    case 2: // 8 Bit PCM
                        byteBufferPosition = SampleCodec.encode8(floatSample, bytesBuf, byteBufferPosition);
                        break;
                }

                // A full buffer is written whole. Because its size is a multiple of the sample
                // size, the position reaches it exactly at a sample boundary.
                if (byteBufferPosition >= bytesBufSize) {
                    dataOutputStream.write(bytesBuf, 0, bytesBufSize);
                    byteBufferPosition = 0;
                }
            }

            sp++;
        }

        // Whatever did not fill a buffer is kept for the next call or for flush.
        pendingBytes = byteBufferPosition;
    }
}
