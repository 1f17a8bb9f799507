/*
 * Reads and writes the headers of RIFF/WAVE and AIFF sound files, and streams their sample data.
 * writeWavHeader emits a WAVE header, with smpl and inst chunks added when the format carries an
 * instrument. copyWav puts raw data behind that header, while convertWav re-encodes every sample
 * after scaling it by per-channel gains derived from peak values. readHeader checks the first four
 * bytes and hands over to readWave or readAiff, which walk the chunks and collect format, loop and
 * instrument data. Both readers move the source back to the audio data by rewinding and skipping
 * to a remembered available() count. Any throwable in the streaming methods leaves unwrapped
 * through sneakyThrow.
 */
package com.jalvilix.audio.format;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.core.model.AiffMarkers;
import com.jalvilix.time.ByteSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so calls share no state beyond the streams passed in.
 */
public class WavIo {

    // least significant byte first
    private static void writeInt32(int value, DataOutputStream output) throws IOException {
    	// 0x12345678 is written as the bytes 0x78 0x56 0x34 0x12; each cast to byte keeps only the
    	// low eight bits of the shifted value.
    	byte[] bytes = new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};

    	  output.write(bytes, 0, 4);
    }

    // least significant byte first
    private static void writeInt16(short value, DataOutputStream output) throws IOException {
    	// A value of 0x0102 is written as 0x02 then 0x01.
    	byte[] bytes = new byte[]{(byte) value, (byte) (value >> 8)};

    	  output.write(bytes, 0, 2);
    }

    /**
     * Only the low byte of each char is written, so an id of four ASCII letters gives exactly four
     * bytes.
     */
    private static void writeFourCc(String fourCc, DataOutputStream output) throws IOException {
        for (int i = 0, len = fourCc.length(); i < len; i++) {
            output.writeByte((byte)fourCc.charAt(i));
        }
    }

    /**
     * Writes the header up to and including the data chunk's size field, so the caller must write
     * exactly sampleFormat.dataSize sample bytes next. All chunk sizes are worked out before
     * writing because the RIFF size field comes first.
     */
    public static void writeWavHeader(DataOutputStream output, SampleFormat sampleFormat) throws IOException {
        writeFourCc("RIFF", output);

        // The 36 bytes counted between the RIFF size field and the sample bytes are "WAVE" (4),
        // the fmt chunk with its id and size (8 + 16) and the data chunk's id and size (8).
        int bytesBeforeWave = 36;
        int instDataSize = 0;
        int numLoops = 0;
        int smpldChunkSize = 0;
        InstrumentInfo instrument = sampleFormat.instrument;
        // With an instrument, the smpl chunk has 36 bytes of fixed fields plus 24 per loop, and at
        // most one loop is written; the inst payload is 7 bytes plus one pad byte, hence 8.
        if(instrument!=null) {
            numLoops = instrument.hasLoop() ? 1 : 0;
            if(instrument.hasAnyMapping())
                instDataSize = 8;
            smpldChunkSize = 36 + (24*numLoops);
        }
        // Example: dataSize 1000 with an instrument that has a loop and a mapping gives 1000 + 36
        // + (8 + 60) + (8 + 8) = 1120; without an instrument it gives 1036.
        writeInt32(sampleFormat.dataSize + bytesBeforeWave + (instrument!=null ? 8 + smpldChunkSize : 0) + (instDataSize>0 ? 8 + instDataSize : 0), output);

        writeFourCc("WAVE", output);

        writeFourCc("fmt ", output);
        writeInt32(16, output);
        // Tag 3 marks IEEE float samples and tag 1 integer PCM.
        writeInt16(sampleFormat.floatData ? (short)3 : (short)1, output);
        writeInt16((short)sampleFormat.channels, output);
        writeInt32(sampleFormat.sampleRate, output);
        // Byte rate, then block align as the size of one frame, then bits per sample.
        writeInt32(sampleFormat.bytesPerSecond(), output);
        writeInt16((short)sampleFormat.frameSize(), output);
        writeInt16((short)sampleFormat.bitDepth, output);

        if(instrument!=null) {
            writeFourCc("smpl", output);
            writeInt32(smpldChunkSize, output);
            // The nine 32-bit smpl header fields are manufacturer, product, sample period, unity
            // note, pitch fraction, SMPTE format, SMPTE offset, loop count and sampler data size.
            // Only the period, the unity note (taken from pitchOffset) and the loop count get
            // values.
            writeInt32(0x0, output);
            writeInt32(0x0, output);
            writeInt32(sampleFormat.sampleIntervalNanos(), output);
            writeInt32(instrument.pitchOffset, output);
            writeInt32(0x0, output);
            writeInt32(0x0, output);
            writeInt32(0x0, output);
            writeInt32(numLoops, output);
            writeInt32(0x0, output);
            int i = 0, lpLoopType = 0;
            // Each loop record holds six 32-bit values: cue id, type, start, end, fraction and
            // play count. A loopMarker of 1 becomes loop type 1, and any other value becomes type
            // 0.
            for(; i<numLoops; i++) {
                writeInt32(i, output);
                switch(instrument.loopMarker) {
                    case 1:
                    {
                        lpLoopType = 1;
                        break;
                    }
                    default:
                        lpLoopType = 0;
                }
                writeInt32(lpLoopType, output);
                writeInt32(instrument.loopStart, output);
                writeInt32(instrument.loopEnd, output);
                writeInt32(0x0, output); // byte fraction
                writeInt32(0x0, output); // # of loops (0 = infinite)
            }
            if(instrument.hasAnyMapping()) {
                // The payload order is unity note (pitchOffset), fine tune, gain, low and high
                // note, then low and high velocity; the final zero byte pads the 7 bytes to the
                // declared 8.
                writeFourCc("inst", output);
                writeInt32(instDataSize, output);
                output.writeByte(instrument.pitchOffset);
                output.writeByte(instrument.pitchFine);
                output.writeByte(instrument.gain);
                if(instrument.hasKeyRange()) {
                    output.writeByte(instrument.lowNote);
                    output.writeByte(instrument.highNote);
                } else {
                    output.writeByte(0);
                    output.writeByte(127);
                }
                if(instrument.hasVelocityRange()) {
                    output.writeByte(instrument.lowVelocity);
                    output.writeByte(instrument.highVelocity);
                } else {
                    output.writeByte(1);
                    output.writeByte(127);
                }
                output.writeByte(0);
            }
        }

        writeFourCc("data", output);
        writeInt32(sampleFormat.dataSize, output);
    }

    /**
     * Writes the header for targetFormat, then copies the input unchanged in 8192-byte blocks. The
     * input must therefore already be at the sample data and in the target encoding. Both streams
     * are closed once the copy loop ends.
     */
    public static void copyWav(final DataInputStream input, final DataOutputStream output, final SampleFormat targetFormat, final ProgressListener progressListener) {
        // Held as a float so the percentage below is not cut by integer division.
        final float targetSize = targetFormat.dataSize;
        int currentPercentage = 0;

        try {
            writeWavHeader(output, targetFormat);

            final byte[] buffer = new byte[8192];

            int numBytesRead;
            while(true) {
                numBytesRead = input.read(buffer);
                if (numBytesRead == -1)
                    break;
                output.write(buffer, 0, numBytesRead);
                if(progressListener!=null) {
                    int prevPercentage = currentPercentage;
                    // output.size() counts every byte written, header included, against dataSize
                    // alone. Example: targetSize 1000 and 250 bytes written gives 25; coming from
                    // 0, advance() is called 25 times, once per percentage point.
                    currentPercentage = (int) (100f * output.size() / targetSize);
                    int delta = currentPercentage - prevPercentage;
                    if(delta > 0) {
                        for(int a=0; a<delta; a++)
                            progressListener.advance();
                    }
                }
                // Besides end of stream, a short read with nothing reported as available also ends
                // the copy.
                if(numBytesRead < buffer.length) {
                    if(input.available()<=0)
                        break;
                }
            }
            input.close();
            output.close();
        } catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rewrites little-endian sample data with each channel multiplied by a gain whose value is the
     * reciprocal of that channel's maxCheck entry. Each sample is decoded to float, scaled,
     * clamped to -1..1 and encoded back into the same buffer position, so the output keeps the
     * input's format and size. maxCheck needs an entry per channel and is overwritten when
     * normalize is set.
     */
    public static void convertWav(final DataInputStream input, final DataOutputStream output, final SampleFormat sampleFormat, final float[] maxCheck, final boolean normalize, final ProgressListener progressListener) {
        final float actualDataSize = sampleFormat.dataSize;
        int currentPercentage = 0;

        try {
            final int blockBytes = sampleFormat.frameSize();
            writeWavHeader(output, sampleFormat);

            // The buffer holds whole frames only. Example: stereo 24-bit has 6-byte frames; 8192 %
            // 6 = 2, so the buffer is 8190 bytes, or 1365 frames.
            final int buffersize = 8192 - 8192%blockBytes;
            final byte[] wavData = new byte[buffersize];

            final int bitDepth = sampleFormat.bitDepth;
            if(bitDepth > 32)
                throw new RuntimeException("ERROR: The bit rate:" + bitDepth + " is not supported! The max supported bit rate is 32");
            
            final int numChannels = sampleFormat.channels;
            
            final boolean bigEndian = sampleFormat.bigEndian;
            if(bigEndian)
                throw new RuntimeException("ERROR: Big Endian not allowed for RIFF wav!");

            final boolean signedData = sampleFormat.signed;
            final boolean floatData = sampleFormat.floatData;
            
            // Bytes per sample of one channel. With 6-byte frames and 2 channels it is 3, so
            // channel 1 starts 3 bytes after channel 0 in each frame.
            final int bpValue = blockBytes / numChannels;
            float maxes;

            // If normalize is requested the max is used for all channels in order to keep the
            // balance between channels
            if(normalize) {
                maxes = 0f;
                for(int a=0; a<numChannels; a++) {
                    if(maxCheck[a] > maxes) maxes = maxCheck[a];
                }
                // The shared peak is written back into the caller's array, and the gains below are
                // then computed from it.
                for(int a=0; a<numChannels; a++) {
                    maxCheck[a] = maxes;
                }
            }
            // Example: peaks {0.25, 0.5} give gains 4 and 2, or 2 and 2 with normalize. Peaks
            // under the threshold keep gain 1. A gain under 1.001 is set to 1, so a peak of 0.9995
            // (gain about 1.0005) or a peak above 1 leaves samples unscaled; the gain is never
            // below 1.
            final float[] sigFactor = new float[maxCheck.length];
            for(int a=0; a<numChannels; a++) {
                maxes = maxCheck[a];
                if(maxes < 0.00061035156f)
                    sigFactor[a] = 1f;
                else {
                    sigFactor[a] = (1f / maxes);
                    if(sigFactor[a] < 1.001f)
                        sigFactor[a] = 1f;
                }
            }

            int toRead;
            int bytesRead;
            // Counts down from dataSize so that conversion stops at the end of the data chunk.
            int bytesLeft = sampleFormat.dataSize;
            while(true) {
                if (bytesLeft >= buffersize)
                    toRead = buffersize;
                else
                    toRead = bytesLeft;
                bytesRead = 0;
                // Keeps reading until toRead bytes are in the buffer or available() reports
                // nothing more.
                do {
                    int read = input.read(wavData, bytesRead, toRead - bytesRead);
                    bytesRead += read;
                } while (bytesRead < toRead && input.available()>0);
                bytesLeft -= bytesRead;

                // the whole buffer is processed frame by frame
                int by = 0;
                // by is the byte offset of the current frame, and a is the first byte of one
                // channel's sample within it.
                while(true) {
                    for(int ch = 0; ch < numChannels; ch++) {
                        int a = by + ch*bpValue;
                        try {
                            float sampleFloat = 0f;
                            // 12-bit shares the two-byte path with 16-bit, and 20-bit the
                            // three-byte path with 24-bit. 8-bit decoding depends on signedData,
                            // and 32-bit uses floatData to choose float or integer; bigEndian is
                            // always false here.
                            switch (bitDepth) {
                                case 8:
                                    sampleFloat = SampleCodec.decodeFloat8(wavData[a], signedData);
                                    break;
                                case 12:
                                case 16:
                                    sampleFloat = SampleCodec.decodeFloat16( wavData[a], wavData[a+1], bigEndian);
                                    break;
                                case 20:
                                case 24:
							        sampleFloat = SampleCodec.decodeFloat24( wavData[a], wavData[a+1], wavData[a+2], bigEndian);
                                    break;
                                case 32:
                                    sampleFloat = SampleCodec.decodeFloat32(wavData[a], wavData[a+1], wavData[a+2], wavData[a+3], bigEndian, floatData);
                                    break;
                            }
                            sampleFloat *= sigFactor[ch];
                            // handle overflow (clipping)
                            if(sampleFloat > 1f) sampleFloat = 1f;
                            else if(sampleFloat < -1f) sampleFloat = -1f;

                            switch (bitDepth) {
                                case 8:
                                    SampleCodec.encode8(sampleFloat, wavData, a);
                                    break;
								case 12:
								case 16:
                                    SampleCodec.encode16(sampleFloat, wavData, a);
                                    break;
                                case 20:
                                case 24:
                                    SampleCodec.encode24(sampleFloat, wavData, a);
                                    break;
                                case 32:
                                    SampleCodec.encodeFloat32(sampleFloat, floatData, wavData, a);
                                    break;
                            }
                        } catch(Exception e) {
                            // Any failure while decoding or encoding, such as an index past the
                            // buffer, is rethrown with the frame offset and channel in the
                            // message.
                            throw new RuntimeException("ERROR: by:" + by + "" + ch, e);
                        }
                    }
                    // The frame loop ends after the frame that reaches the end of the buffer.
                    if(by + blockBytes == buffersize)
                        break;
                    by += blockBytes;
                }

                // Only the bytes actually read are written out.
                output.write(wavData, 0, bytesRead);
                if(progressListener!=null) {
                    int prevPercentage = currentPercentage;
                    currentPercentage = (int) (100f * output.size() / actualDataSize);
                    int delta = currentPercentage - prevPercentage;
                    if(delta > 0) {
                        for(int a=0; a<delta; a++)
                            progressListener.advance();
                    }
                }
                // Stops after a short read once the data chunk is used up or no further bytes are
                // available.
                if(bytesRead < buffersize) {
                    if(bytesLeft<=0 || input.available()<=0)
                        break;
                }
            }
            input.close();
            output.close();
        } catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }

    //
    // readers
    //

    // least significant byte first
    private static int readLeInt(final InputStream input) throws IOException {
        // read() returns -1 at end of stream, and the OR of the four results is negative only
        // then.
        int ch1 = input.read();
        int ch2 = input.read();
        int ch3 = input.read();
        int ch4 = input.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        // Bytes 0x10 0x00 0x00 0x00 give 16; four 0xFF bytes give -1 because the top byte lands in
        // the sign bit.
        return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
    }

    private static short readLeShort(final InputStream input) throws IOException {
        int ch1 = input.read();
        int ch2 = input.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        // Bytes 0x34 0x12 give 0x1234. The short cast makes 0xFF 0xFE come out as -2, which is how
        // readWave sees the extensible format tag.
        return (short)((ch1 << 0) + (ch2 << 8));
    }

    // most significant byte first
    private static int readBeInt(final InputStream input) throws IOException {
        int ch1 = input.read();
        int ch2 = input.read();
        int ch3 = input.read();
        int ch4 = input.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        // Bytes 0x00 0x00 0xAC 0x44 give 44100.
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    private static short readBeShort(final InputStream input) throws IOException {
        int ch1 = input.read();
        int ch2 = input.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        // Bytes 0x12 0x34 give 0x1234, sign-extended when widened.
        return (short)((ch1 << 8) + (ch2 << 0));
    }

    private static String readAscii(final DataInputStream input, final int len) throws IOException {
        // Reads exactly len single bytes and builds the String with the platform charset; its one
        // caller uses it only to step over AIFF marker names.
        final byte[] name = new byte[len];
        for (int i = 0; i < len; i++)
            name[i] = (byte) input.read();
        return new String(name);
    }

    /**
     * Reads the header of a 'RIFF' (wav) or 'FORM' (aiff) stream.
     */
    public static SampleFormat readHeader(final ByteSource input) throws IOException {
            // Consumes the four-byte id, so the chosen reader continues right behind it; any other
            // id throws.
            String chunkId = ""
                + (char)input.readByte()
                + (char)input.readByte()
                + (char)input.readByte()
                + (char)input.readByte();

        SampleFormat result;
        if("RIFF".equals(chunkId)) {
            result = readWave(input);
        }
        else if("FORM".equals(chunkId)) {
            result = readAiff(input);
        } else {
            throw new RuntimeException("ERROR: Corrupt Header, RIFF/FORM Chunk not found!");
        }

        return result;
    }

    public static boolean isRiffOrForm(final ByteSource input) throws IOException {
        // Advances the source by four bytes, so a following readHeader would read the next four
        // bytes rather than this id.
        String chunkId = ""
                + (char)input.readByte()
                + (char)input.readByte()
                + (char)input.readByte()
                + (char)input.readByte();
        return ("RIFF".equals(chunkId) || "FORM".equals(chunkId));
    }

    private static void skipFully(final DataInputStream input, long len) throws IOException {
        // Does nothing for a non-positive len. skip may return 0 before the end, so a single
        // read() then tells end of stream (EOFException) apart from a stall and counts as one
        // skipped byte.
        while(len>0) {
            long skipped = input.skip(len);
            if(skipped<=0) {
                if(input.read()<0)
                    throw new EOFException();
                skipped = 1;
            }
            len -= skipped;
        }
    }

    // skips the rest of a chunk including its pad byte
    private static void skipChunkPadding(final DataInputStream input, final int chunkSize, final int consumed) throws IOException {
        // Chunks are padded to an even length. Example: chunkSize 23 with 18 bytes consumed leaves
        // 5, plus 1 pad byte, so 6 bytes are skipped. When consumed is at least chunkSize, nothing
        // is skipped.
        int remaining = chunkSize - consumed;
        if(remaining>0) {
            remaining += remaining%2;
            skipFully(input, remaining);
        }
    }

    /**
     * Reads an 80-bit extended precision floating point value, as used for the
     * sample rate in AIFF files.
     * <p>
     * A maximum exponent yields Float.MAX_VALUE.
     */
    private static double readExtendedFloat(final DataInputStream input)
            throws IOException {
        int f1 = input.readUnsignedShort();        // 16-bit exponent
        // The two mantissa halves are kept in longs because each is an unsigned 32-bit value.
        long l1 = ((long) input.readUnsignedShort()) << 16 | input.readUnsignedShort(); // first 32 bits of mantissa
        long l0 = ((long) input.readUnsignedShort()) << 16 | input.readUnsignedShort(); // last 32 bits of mantissa

        if (f1 == 0 && l1 == 0 && l0 == 0)
            return 0.0;

        if (f1 == 0x7fff)
            return Float.MAX_VALUE;

        // The value is mantissa times 2 to the power (exponent - 16383 - 63); with the mantissa
        // split in halves this is l1 times 2^(e-31) plus l0 times 2^(e-63). Example: exponent
        // 0x400E (16398) and a top half of 0xAC440000 give e = -16, and 0xAC440000 / 65536 =
        // 44100.
        int exponent = f1 - 16383 - 31;
        return l1 * Math.pow(2.0, exponent) + l0 * Math.pow(2.0, exponent - 32);
    }

    /**
     * Expects the source just behind "FORM". Walks the chunks until COMM, SSND, INST and MARK have
     * all been seen, or the stream ends. When an SSND chunk was found, the source is left at its
     * first sample byte.
     */
    public static SampleFormat readAiff(final ByteSource input) throws IOException {
        // The size is not used; chunks are read until all are found or the stream ends.
        readBeInt(input); // FORM chunk size

        String formType = ""
                + (char) input.readByte()
                + (char) input.readByte()
                + (char) input.readByte()
                + (char) input.readByte();
        if (!"AIFF".equals(formType) && !"".equals(formType)) {
            throw new RuntimeException("ERROR: Corrupt AIFF Header, unsupported FORM type: " + formType);
        }

        boolean foundCOMM = false;
        boolean foundINST = false;
        boolean foundSSND = false;
        boolean foundMarker = false;
        boolean floatData = false;
        boolean littleEndian = false;
        int channels = -1;
        int bits = -1;
        float samp_rate = -1f;
        int dataLength = 0;
        // Set to available() at the first sample byte when SSND comes before the other chunks; -1
        // means no return is needed.
        int possibleMark = -1;

        InstrumentInfo inst = null;
        short loopStart = -1;
        short loopEnd = -1;
        AiffMarkers aiffMarkers = null;

        while (true) {
            try {
                if(foundCOMM && foundSSND && foundINST && foundMarker) {
                    // the instrument loop refers to markers, resolve them to positions
                    if(aiffMarkers.count>0 && loopStart!=-1 && loopEnd!=-1) {
                        // The loop ids are looked up in the markers, and a -1 result leaves the
                        // instrument field unchanged. The end is stored one below its marker
                        // position, so a marker at 1000 gives loopEnd 999.
                        int loopAddrStart = aiffMarkers.get(loopStart, -1);
                        if(loopAddrStart!=-1)
                            inst.loopStart = loopAddrStart;
                        int loopAddrEnd = aiffMarkers.get(loopEnd, -1);
                        if(loopAddrEnd!=-1)
                            inst.loopEnd = --loopAddrEnd;
                    }
                    break;
                }

                String chunkId = ""
                        + (char) input.readByte()
                        + (char) input.readByte()
                        + (char) input.readByte()
                        + (char) input.readByte();
                // The size excludes the id and size fields themselves.
                int chunkSize = readBeInt(input);

                if ("COMM".equals(chunkId)) {
                    // COMM holds channels (2 bytes), frame count (4), bits (2) and the 10-byte
                    // rate, 18 bytes in all. A longer COMM adds a 4-byte compression type, counted
                    // as 22, and the rest is skipped below.
                    channels = readBeShort(input); // interleaved channels, eg 2 for stereo
                    if (channels <= 0) {
                        throw new RuntimeException("ERROR: not an AIFF file: number of channels must be positive");
                    }

                    readBeInt(input); // number of sample frames
                    bits = readBeShort(input);
                    samp_rate = (float) readExtendedFloat(input);
                    if (samp_rate <= 0.0) {
                        throw new RuntimeException("ERROR: not an AIFF file: sample rate must be positive");
                    }
                    String format;
                    int consumed;
                    if(chunkSize > 18) {
                        format = "" + (char) input.readByte() + (char) input.readByte() + (char) input.readByte() + (char) input.readByte();
                        consumed = 22;
                    } else {
                        format = "NONE";
                        consumed = 18;
                    }
                    // For 8 to 24 bits, an AIFF form with type "NONE" means big-endian integers,
                    // and "sowt" sets littleEndian; any combination not listed for a depth throws.
                    switch(bits) {
                        case 8:
                        case 12:
                        case 16:
                        case 20:
                        case 24:
                        {
                            if("AIFF".equals(formType) && "NONE".equals(format))
                                floatData = false;
                            else if("".equals(formType) && "sowt".equals(format)) {
                                floatData = false;
                                littleEndian = true;
                            }
                            else
                                throw new RuntimeException("ERROR: Unsupported audio format for bitRate: " + bits + " (" + formType + "/" + format + ")");
                            break;
                        }
                        case 32:
                        {
                            if("".equals(formType) && "".equals(format.toLowerCase(Locale.ENGLISH))) {
                                floatData = true;
                            }
                            else if("".equals(formType) && "sowt".equals(format)) {
                                floatData = false;
                                littleEndian = true;
                            }
                            else if("AIFF".equals(formType) && "NONE".equals(format))
                                floatData = false;
                            else
                                throw new RuntimeException("ERROR: Unsupported audio format for bitRate: " + bits + " (" + formType + "/" + format + ")");
                            break;
                        }
                        case 64:
                        {
                            if("".equals(formType) && "".equals(format.toLowerCase(Locale.ENGLISH)))
                                floatData = true;
                            else
                                throw new RuntimeException("ERROR: Unsupported audio format for bitRate: " + bits + " (" + formType + "/" + format + ")");
                            break;
                        }
                        default:
                            throw new RuntimeException("ERROR: Unsupported audio bitRate: " + bits + " (Supported bit rates: 8,12,16,20,24,32,64)");
                    }
                    skipChunkPadding(input, chunkSize, consumed);
                    foundCOMM = true;
                } else if ("MARK".equals(chunkId)) {
                    aiffMarkers = new AiffMarkers();
                    // Each marker is an id (2 bytes), a position (4), a length byte and the name,
                    // padded to an even count. Example: a 4-letter name brings the count from 2 to
                    // 2 + 2 + 4 + 1 + 4 = 13, which is odd, so one pad byte makes it 14.
                    int bytesProcessed = 0;

                    if (chunkSize > 0) {
                        final short numMarks = readBeShort(input);
                        bytesProcessed = 2;
                        for (int i=0; i<numMarks; i++) {
                            final short markID = readBeShort(input);
                            bytesProcessed += 2;
                            aiffMarkers.put(markID, readBeInt(input));
                            final int len = input.readByte() & 0xFF;
                            readAscii(input, len); // markName
                            bytesProcessed += 4+1+len;
                            if (bytesProcessed % 2 != 0) {
                                input.readByte();
                                bytesProcessed++;
                            }
                        }
                    }
                    skipChunkPadding(input, chunkSize, bytesProcessed);
                    foundMarker = true;
                } else if ("INST".equals(chunkId)) {
                    // INST holds base note, detune, low and high note, and low and high velocity
                    // as single bytes, then gain, sustain play mode, begin and end marker ids as
                    // shorts, and a release loop of three shorts: 20 bytes.
                    inst = new InstrumentInfo();
                    int position = 0;
                    if (chunkSize > 0) {
                        int pitch = input.readByte();
                        int fine = input.readByte();
                        // keep the fine tuning within one semitone
                        if(fine>50) {
                            pitch = (byte) (pitch + 1);
                            fine = (byte) (fine - 100);
                        } else if(fine<-50) {
                            pitch = (byte) (pitch - 1);
                            fine = (byte) (fine + 100);
                        }
                        inst.pitchOffset = pitch;
                        inst.pitchFine = fine;
                        inst.lowNote = input.readByte();
                        inst.highNote = input.readByte();
                        inst.lowVelocity = input.readByte();
                        inst.highVelocity = input.readByte();
                        inst.gain = (byte)readBeShort(input);
                        // Play mode 0 gives loopMarker -1, 2 gives 1, and any other value gives 0;
                        // writeWavHeader writes loop type 1 only for 1.
                        switch(readBeShort(input)) {
                            case 0:
                            {
                                inst.loopMarker = -1;
                                break;
                            }
                            case 2:
                            {
                                inst.loopMarker = 1;
                                break;
                            }
                            default:
                            {
                                inst.loopMarker = 0;
                                break;
                            }
                        }
                        // These are marker ids, turned into positions once the markers are known.
                        loopStart = readBeShort(input);
                        loopEnd = readBeShort(input);
                        readBeShort(input); // release loop
                        readBeShort(input); // release loop
                        readBeShort(input); // release loop
                        position = 20;
                    }
                    skipChunkPadding(input, chunkSize, position);
                    foundINST = true;
                } else if (!"SSND".equals(chunkId)) {
                    // Unknown chunks are skipped together with their pad byte.
                    skipChunkPadding(input, chunkSize, 0);
                } else { // sound data
                    final int offset = readBeInt(input);
                    readBeInt(input); // block size
                    // Example: chunkSize 1008 with offset 0 leaves 1000 sample bytes behind the 8
                    // bytes of offset and block size.
                    dataLength = chunkSize - 8 - offset;
                    skipFully(input, offset);
                    if (!(foundCOMM && foundINST && foundMarker)) {
                        // remember the data start and go on with the chunks behind the data
                        possibleMark = input.available();
                        // Skipping the data and its pad byte lines the source up with the next
                        // chunk id.
                        skipFully(input, dataLength + chunkSize%2);
                    }
                    foundSSND = true;
                }
            } catch (EOFException e) {
                // Reaching the end stops the walk; any chunk not seen keeps its defaults, so inst
                // may stay null.
                break;
            }
        }

        // 8-bit samples are single bytes, so byte order only matters above 8 bits, and "sowt"
        // overrides it.
        boolean bigEndian = bits > 8;
        if(littleEndian)
            bigEndian = false;
        if(possibleMark != -1) {
            // Skipping available() minus possibleMark bytes after rewind returns to the point
            // where available() was possibleMark, the first sample byte.
            input.rewind();
            skipFully(input, input.available() - possibleMark);
        }
        return new SampleFormat((int)samp_rate, channels, bits, bigEndian, dataLength, true, floatData, inst);
    }

    /**
     * Reads the wav header and leaves the stream at the start of the audio data.
     */
    public static SampleFormat readWave(final ByteSource input) throws IOException {
        // Expects the source just behind "RIFF". Example: 2000 bytes available and wavLength 1900
        // give a wavHeaderOffset of 100, so every search limit below subtracts 100 to stay inside
        // the RIFF chunk.
        int wavLength = readLeInt(input);
        final int availableBytes = input.available();
        final int wavHeaderOffset = availableBytes - wavLength; // bytes behind the RIFF chunk

        String riffType = ""
                + (char) input.readByte()
                + (char) input.readByte()
                + (char) input.readByte()
                + (char) input.readByte();
        if (!"WAVE".equals(riffType)) {
            throw new RuntimeException("ERROR: Corrupt WAVE Header, unsupported RIFF type: " + riffType);
        }

        int fmtChunkSize = -1;

        // A fmt id whose size is outside 1..200 is taken as a false match, and the search goes on
        // behind it; each search covers at most 8000 bytes.
        while(fmtChunkSize<=0 || fmtChunkSize>200) {
			final int maxGapSize = Math.min(input.available()-wavHeaderOffset, 8000);
            if(findChunk(input, 'f', 'm', 't', ' ', maxGapSize)) {
                fmtChunkSize = readLeInt(input);
            } else {
                throw new RuntimeException("ERROR: Corrupt WAVE Header, fmt Chunk not found after "+maxGapSize+" bytes!");
            }
        }

        int formatTag = readLeShort(input);
        // Accepts tags 1 and 3, plus the extensible tag 0xFFFE (read as -2) when the fmt chunk has
        // at least 40 bytes.
        if (formatTag != 1 && formatTag != 3) {
            boolean error = true;
            if(formatTag==(short)0xFFFE && fmtChunkSize>=40) {
                error = false;
            }
            if(error) {
                throw new RuntimeException("ERROR: Unsupported audio format: "+describeFormat(formatTag));
            }
        }

        int channels = readLeShort(input);
        if (channels <= 0) {
            throw new RuntimeException("ERROR: The nr of channels must be positive!");
        }
        if (channels > 2) {
            throw new RuntimeException("ERROR: The maximum nr of channels is 2!");
        }

        int samp_rate = readLeInt(input);
        if (samp_rate <= 0) {
            throw new RuntimeException("ERROR: The sampleRate must be positive!");
        }

        readLeInt(input); // average bytes per second
        readLeShort(input); // block align

        short bits = readLeShort(input);

        // For the extensible form, the extension size is read first, then valid bits, which
        // replace the container bits. Next come the channel mask as two shorts and the first four
        // bytes of the sub-format GUID, which must equal 1. The rest of the chunk is passed over
        // by the data search, and the tag is then treated as plain PCM.
        if (formatTag == -2) { // extensible format
            readLeShort(input); // extension size
            bits = readLeShort(input);
            readLeShort(input); // channel mask
            readLeShort(input); // channel mask
            final int subFormat = readLeInt(input); // start of the sub format GUID
            readLeShort(input);
            if (subFormat != 1) {
                throw new RuntimeException("ERROR: Unsupported audio sub format: " + subFormat);
            }
            formatTag = 1;
        }
        boolean floatData;
        // 8 to 24 bits must be integer PCM; 32 bits may be float (tag 3) or integer (tag 1); 64
        // bits only float.
        switch(bits) {
            case 8:
            case 12:
            case 16:
            case 20:
            case 24:
            {
                if (formatTag != 1)
                    throw new RuntimeException("ERROR: Unsupported audio format for bitRate: " + bits
                            + " (" + describeFormat(formatTag) + ")");
                floatData = false;
                break;
            }
            case 32:
            case 64:
            {
                if(formatTag == 3)
                    floatData = true;
                else if (formatTag != 1 || bits != 32)
                    throw new RuntimeException("ERROR: Unsupported audio format for bitRate: " + bits
                            + " (" + describeFormat(formatTag) + ")");
                else
                    floatData = false;
                break;
            }
            default:
                throw new RuntimeException("ERROR: Unsupported audio bitRate: " + bits + " (Supported bit rates: 8,12,16,20,24,32,64)");
        }

        int dataAvail = -1;
        int dataSize = 0;
        // A data chunk of size 0 is passed over and the search goes on. dataAvail records
        // available() right behind the size field, at the first sample byte.
        while(dataSize==0) {
            final int maxGapSize = Math.min(input.available()-wavHeaderOffset, 16000);
            if(findChunk(input, 'd', 'a', 't', 'a', maxGapSize)) {
                dataSize = readLeInt(input);
                dataAvail = input.available();
                // Skipping the data lets the smpl and inst searches look behind it first.
                skipFully(input, dataSize);
            } else {
                throw new RuntimeException("ERROR: Corrupt WAVE Header, data Chunk not found after "+maxGapSize+" bytes!");
            }
        }

        // The first search starts behind the data and covers up to 8000 bytes.
        boolean hasSmpl = findChunk(input, 's', 'm', 'p', 'l', Math.min(input.available()-wavHeaderOffset, 8000));
        if(!hasSmpl) {
            // search again from the start of the RIFF content
            input.rewind();
            // After rewind, skipping available() minus availableBytes returns to the point just
            // behind the RIFF size field.
            skipFully(input, input.available() - availableBytes);
            hasSmpl = findChunk(input, 's', 'm', 'p', 'l', Math.min(input.available()-wavHeaderOffset, 8000));
        }
        InstrumentInfo inst;
        if(hasSmpl) {
            inst = new InstrumentInfo();
            // findChunk leaves the source right behind the id, so the chunk size comes next; only
            // the loop count and the loop records are used.
            readLeInt(input); // chunk size
            readLeInt(input); // manufacturer
            readLeInt(input); // product
            readLeInt(input); // sample period
            readLeInt(input); // unity note
            readLeInt(input); // pitch fraction
            readLeInt(input); // smpte format
            readLeInt(input); // smpte offset
            final int numLoops  = readLeInt(input);
            readLeInt(input); // sampler data size
            int i=0;
            for(;i<numLoops;i++) {
                readLeInt(input); // cuePointId
                final int loopType    = readLeInt(input);
                final int loopStart   = readLeInt(input);
                final int loopEnd     = readLeInt(input);
                readLeInt(input); // byte fraction
                readLeInt(input); // # of loops (0 = infinite)
                // Only the first loop is kept; later records are read past.
                if(i==0) {
                    switch(loopType) {
                        case 1: inst.loopMarker = 1;
                            break;
                        default: inst.loopMarker = 0;
                            break;
                    }
                    inst.loopStart = loopStart;
                    inst.loopEnd = loopEnd;
                }
            }
        } else {
            inst = null;
        }

        // The search starts where smpl reading stopped, then repeats from the start of the RIFF
        // content.
        boolean hasInst = findChunk(input, 'i', 'n', 's', 't', Math.min(input.available()-wavHeaderOffset, 8000));
        if(!hasInst) {
            input.rewind();
            skipFully(input, input.available() - availableBytes);
            hasInst = findChunk(input, 'i', 'n', 's', 't', Math.min(input.available()-wavHeaderOffset, 8000));
        }
        if(hasInst) {
            if(inst==null)
                inst = new InstrumentInfo();
            readLeInt(input); // chunk size
            // The byte order matches what writeWavHeader writes, and the final byte is the pad.
            int pitch = input.readByte();
            int fine = input.readByte();
            // keep the fine tuning within one semitone
            if(fine>50) {
                pitch = (byte) (pitch + 1);
                fine = (byte) (fine - 100);
            } else if(fine<-50) {
                pitch = (byte) (pitch - 1);
                fine = (byte) (fine + 100);
            }
            inst.pitchOffset = pitch;
            inst.pitchFine = fine;
            inst.gain = input.readByte();
            inst.lowNote = input.readByte();
            inst.highNote = input.readByte();
            inst.lowVelocity = input.readByte();
            inst.highVelocity = input.readByte();
            input.readByte();
        }

        // back to the start of the audio data
        input.rewind();
        // Returns to the first sample byte recorded as dataAvail. RIFF sample data is
        // little-endian, hence false for bigEndian.
        skipFully(input, input.available() - dataAvail);
        return new SampleFormat(samp_rate, channels, bits, false, dataSize, false, floatData, inst);
    }

    // looks for the given chunk id within the next "maxBytes" bytes, the stream is left behind the id when found
    private static boolean findChunk(final DataInputStream dataInputStream, char a, char b, char c, char d, int maxBytes) throws IOException {
        boolean found = false;

        // A limit under 4, including a negative one, returns false without reading.
        if(maxBytes>=4) {
            try {
                char[] winChar = new char[]{
                        (char) dataInputStream.readByte(),
                        (char) dataInputStream.readByte(),
                        (char) dataInputStream.readByte(),
                        (char) dataInputStream.readByte()
                };
                // The four-char window slides one byte per step, and remaining bounds how many
                // bytes are read after the first four; end of stream counts as not found.
                int remaining = maxBytes - 4;
                do {
                    if (winChar[0] == a && winChar[1] == b && winChar[2] == c && winChar[3] == d) {
                        found = true;
                        break;
                    }
                    winChar[0] = winChar[1];
                    winChar[1] = winChar[2];
                    winChar[2] = winChar[3];
                    winChar[3] = (char) dataInputStream.readByte();
                } while (--remaining > 0);
            } catch(EOFException eofe) { /* Also ends loop when out of data */ }
        }
        return (found);
    }

    private static String describeFormat(int formatTag) {
        // Gives names for error messages; -2 is the extensible tag as readLeShort returns it, and
        // any tag not listed gives "Unknown Format (n)".
        switch(formatTag) {
            case 0:
                return "Unspecified";
            case 1:
                return "PCM/uncompressed";
            case 2:
                return "Microsoft ADPCM";
            case 3:
                return "IEEE float";
            case 6:
                return "";
            case 7:
                return "";
            case 17:
                return "";
            case 20:
                return "";
            case 64:
                return "";
            case 80:
                return "MPEG";
            case 49:
                return "";
            case -2:
                return "EXTENDED";
            default:
                return ("Unknown Format ("+formatTag+")");
        }
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked and the original throwable leaves unchanged. T
        // is inferred as unchecked at the call site, so callers need no throws clause, and writing
        // "throw sneakyThrow(t)" marks the path as ending there.
        throw (T) thrown;
    }

}
