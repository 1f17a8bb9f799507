package com.jalvilix.audio.engine;

import com.jalvilix.audio.format.SampleCodec;
import com.jalvilix.audio.format.SampleFormat;
import com.jalvilix.audio.format.WavIo;
import com.jalvilix.audio.session.AudioEngine;
import com.jalvilix.util.ProgressListener;
import com.jalvilix.time.ByteSource;

import java.io.DataInputStream;
import java.io.IOException;

public class SampleBuffer {
	public boolean loading;
	public int chunkFrames;
	public int chunkCount;
	public int frameCount;
	public int channelCount;
	int channels;
	public short[][][] data;
	public float gain;
	SampleFormat info;
	int sampleSum;

	public SampleFormat getInfo() {
		return info;
	}

	public SampleBuffer(ByteSource source, ProgressListener listener) {
		this(source, true, listener);
	}

	public SampleBuffer(ByteSource source, boolean autoClose, ProgressListener listener) {
		load(source, Integer.MAX_VALUE, autoClose, listener);
	}

	private void reset() {
		data = null;
		loading = false;
		chunkFrames = 0;
		chunkCount = 0;
		frameCount = 0;
		channelCount = 0;
		channels = 0;
		info = null;
		sampleSum = 0;
	}

	static short interpolate(short prev, short next, double fraction) {
		return (short)(((0.d>=fraction)?prev:(1.d<=fraction)?next:((1.d-fraction)*prev+next*fraction)));
	}

	private static void skipFully(DataInputStream dis, long skip) throws IOException {
		long nrSkipped = 0;
		while (nrSkipped < skip) {
			nrSkipped += dis.skip(skip - nrSkipped);
		}
	}

	private void load(ByteSource source, int maxSize, boolean autoClose, ProgressListener listener) {
		loading = true;
		try {
			int startSize = source.available();

			SampleFormat info = WavIo.readHeader(source);
			if (maxSize<info.dataSize) info.dataSize = maxSize;
			if ((info.channels<=0) || (info.sampleRate<=0) || (info.dataSize<0)) {
				throw new IOException("Unsupported wav header (channels:"+info.channels+", sampleRate:"+info.sampleRate+", dataSize:"+info.dataSize+")");
			}

			final int sampleRate = info.sampleRate;
			final int bitsPerSample = info.bitDepth;
			final int nrOfTotalBytes = info.dataSize;

			final int engineRate = AudioEngine.getSampleRate();
			// Byte count rescaled to the engine rate, computed in long so that a large data size
			// times the rate cannot overflow int; for example 1000 bytes at 22050 Hz with a 44100
			// Hz engine gives 2000.
			final long scaledSize = ((long)nrOfTotalBytes*engineRate)/sampleRate;
			if ((scaledSize<0) || (scaledSize>Integer.MAX_VALUE)) {
				throw new IOException("Unsupported wav header (dataSize:"+nrOfTotalBytes+", sampleRate:"+sampleRate+")");
			}
			final int resultingSize = (int)scaledSize;

			channels = info.channels;

			final int frameBytes = info.frameSize();
			if (frameBytes<channels) {
				throw new IOException("Unsupported wav header (frameSize:"+frameBytes+", channels:"+channels+")");
			}
			final int bytesPerSample = frameBytes/channels;
			boolean bigEndian = info.bigEndian;
			boolean signedData = info.signed;
			boolean floatData = info.floatData;

			// Estimated frame count at the engine rate; it is truncated here and replaced after
			// loading by the actual sum of chunk lengths.
			frameCount = (int)((double)resultingSize/bytesPerSample/channels);

			// Each slice holds the source bytes for about 20000 engine frames; the check below
			// also rejects NaN and infinity, because those comparisons are false.
			final double sliceBytes = 10000.d*2.d*frameBytes*sampleRate/engineRate;
			if (!(sliceBytes<Integer.MAX_VALUE)) {
				throw new IOException("Unsupported wav header (frameSize:"+frameBytes+", sampleRate:"+sampleRate+")");
			}
			int sliceSize = (int)sliceBytes;
			// Rounds the slice down to whole frames so that a frame never straddles two reads.
			sliceSize = sliceSize-(sliceSize%frameBytes);
			if (sliceSize<frameBytes) {
				throw new IOException("Unsupported wav header (frameSize:"+frameBytes+", sampleRate:"+sampleRate+")");
			}
			// Number of engine frames one slice yields; with equal rates and frameBytes 4 this is
			// 20000.
			chunkFrames = (int)(((double)sliceSize)*engineRate/sampleRate/frameBytes);
			if (chunkFrames<=0) {
				throw new IOException("Unsupported wav header (frameSize:"+frameBytes+", sampleRate:"+sampleRate+")");
			}
			byte[] raw = new byte[sliceSize];
			chunkCount = (int)Math.ceil((double)frameCount/chunkFrames);

			channelCount = channels;
			// Layout is data[chunk][channel][frame]; every chunk except possibly the last holds
			// about chunkFrames frames.
			short[][][] floatBuffer = new short[chunkCount][channelCount][];

			// Fill the floatBuffer with the entire sample
			int floatBufferIndex = 0;
			int backToBegin = 0;
			int bytesRead = 0;
			int nrOfBytesLeft = info.dataSize;

			// (interpolation across chunk boundaries)
			short[][] oldArrayList = new short[channels][];
			double oldChannelSFraction = 0.d;
			short[] oldArraySChannel = new short[channels];

			short maxShort = 0;
			int approximatedSum = 0;
			int totalBytesToRead = nrOfTotalBytes;
			float percent = 0.f;

			int cu = 0;
			while (cu<chunkCount) {

				try {

					final boolean lastUntilSliceSize = (cu==chunkCount-1);

					// The following piece of code backups the remaining bytes from the last chunk
					// at the begin of the buffer of the current chunk:
					if (backToBegin>0) {
						int cc = sliceSize-backToBegin;
						for (int cd=0; cc<sliceSize;) raw[cd++] = raw[cc++];
					} // if(backToBegin>0)

					////////// Gets raw byte chunk:

					int nrOfBytesToRead;
					// Never reads more than the header still promises, so the final slice can be
					// shorter than sliceSize.
					if (nrOfBytesLeft>=sliceSize-backToBegin) nrOfBytesToRead = sliceSize-backToBegin; else nrOfBytesToRead = nrOfBytesLeft;

					int totalBytesToReadOffset = nrOfBytesToRead+backToBegin;

					int nrOfBytesRead = backToBegin;
					// read may return fewer bytes than asked, so this keeps reading until the
					// slice is full or the source reports nothing available.
					do {
						nrOfBytesRead += source.read(raw,nrOfBytesRead,totalBytesToReadOffset-nrOfBytesRead);
					} // do
					while ((nrOfBytesRead<totalBytesToReadOffset) && (source.available()>0));

					nrOfBytesLeft = nrOfBytesLeft-(nrOfBytesRead-backToBegin);

					// The source ended before the header's data size was reached. The load
					// rewinds, skips back to the original start offset, and reloads with the size
					// limited to the bytes actually read. The recursive call does its own cleanup,
					// so this call returns at once.
					if ((nrOfBytesLeft>0) && (nrOfBytesRead<totalBytesToReadOffset)) {
						// (The total number of bytes read from the wav file does not match the bytes noted in the
						// wav file header info (bytes left, but the source has no more data).
						// We'll ignore this wave file size and read only the number of bytes that matches
						// the actual file size.)

						int o = (info.dataSize-nrOfBytesLeft);

						source.rewind();
						int unreadBytes = source.available()-startSize;
						skipFully(source, unreadBytes);
						reset();
						// The progress listener is dropped on the reload, so progress is not
						// reported twice.
						load(source,o,autoClose,null);
						return; // procedure was recalled
					} // if((nrOfBytesLeft>0)&&(nrOfBytesRead<totalBytesToReadOffset))

					////////// Gets a chunk up to sliceSize long:

					int by;
					int nextBy;
					for (int ch=0; ch<channelCount; ++ch) {
						floatBuffer[cu][ch] = new short[(int)(((double)nrOfBytesRead)*engineRate/sampleRate/frameBytes)];
					} // for(int ch=0;ch<channelCount;++ch)

					int chunkSamples = floatBuffer[cu][0].length;
					// A chunk of stored (fixed number) sample points
					for (int sp=0; sp<chunkSamples; ++sp) {

						// Byte position of the resampled sample point within the current slice:
						final double generatedChunkBase = ((double)(sp+floatBufferIndex))*frameBytes*sampleRate/engineRate-bytesRead;
						by = (int)generatedChunkBase;
						final int _by_ = by%frameBytes;
						by = by-_by_;
						// Fractional position between frame by and frame nextBy; it lies in [0,
						// 1).
						final double channelSFraction = (generatedChunkBase-by)/frameBytes;
						nextBy = by+frameBytes;

						// On the last point of the chunk, this records how many whole frames of
						// the slice remain past nextBy; they are carried into the next slice.
						if (sp==chunkSamples-1) backToBegin = (sliceSize-nextBy)-((sliceSize-nextBy)%frameBytes);

						// For every channel in the frame
						for (int ch=0; ch<channels; ++ch) {

							final int channelOffset = ch*bytesPerSample;
							final int pos = by+channelOffset;
							final int nextPos = nextBy+channelOffset;

							short value = 0;
							try {
								switch (bitsPerSample) {
									case 8:
										value = SampleCodec.toShort8(raw[pos], signedData);
										// The first point of a new chunk completes the pending
										// interpolation of the previous chunk's last point, which
										// needed this sample as its neighbour.
										if ((sp==0) && (oldArrayList[ch]!=null)) {
											// (interpolate first sample point of every channel:)
											short v = interpolate(oldArraySChannel[ch],value,oldChannelSFraction);
											oldArrayList[ch][oldArrayList[ch].length-1] = v;
											oldArrayList[ch] = null;
										} // if(sp==0)
										// Interpolation
										if (channelSFraction>0.d) {
											if ((sp<chunkSamples-1) && (nextPos<sliceSize)) {
												short nextSample = SampleCodec.toShort8(raw[nextPos], signedData);
												value = interpolate(value, nextSample, channelSFraction);
											} // if((sp<chunkSamples-1)&&(nextPos<sliceSize))
											else {
												// If interpolation required crossing the sliceSize
												// then remember for next sliceSize the actual interpolation point:
												oldArrayList[ch] = floatBuffer[cu][ch];
												oldArraySChannel[ch] = value;
												oldChannelSFraction = channelSFraction;
											}
										} // if(channelSFraction>0)
										break;
									case 12:
									case 16:
										value = SampleCodec.toShort16(raw[pos], raw[pos+1], bigEndian);
										if ((sp==0) && (oldArrayList[ch]!=null)) {
											// (interpolate first sample point of every channel:)
											short v = interpolate(oldArraySChannel[ch],value,oldChannelSFraction);
											oldArrayList[ch][oldArrayList[ch].length-1] = v;
											oldArrayList[ch] = null;
										} // if(sp==0)
										// Interpolation
										if (channelSFraction>0.d) {
											if ((sp<chunkSamples-1) && (nextPos<sliceSize)) {
												short nextSample = SampleCodec.toShort16(raw[nextPos], raw[nextPos+1], bigEndian);
												value = interpolate(value, nextSample, channelSFraction);
											} // if((sp<chunkSamples-1)&&(nextPos<sliceSize))
											else {
												// If interpolation required crossing the sliceSize
												// then remember for next sliceSize the actual interpolation point:
												oldArrayList[ch] = floatBuffer[cu][ch];
												oldArraySChannel[ch] = value;
												oldChannelSFraction = channelSFraction;
											}
										} // if(channelSFraction>0)
										break;
									case 20:
									case 24:
										value = SampleCodec.toShort24(raw[pos], raw[pos+1], raw[pos+2], bigEndian);
										if ((sp==0) && (oldArrayList[ch]!=null)) {
											// (interpolate first sample point of every channel:)
											short v = interpolate(oldArraySChannel[ch],value,oldChannelSFraction);
											oldArrayList[ch][oldArrayList[ch].length-1] = v;
											oldArrayList[ch] = null;
										} // if(sp==0)
										// Interpolation
										if (channelSFraction>0.d) {
											if ((sp<chunkSamples-1) && (nextPos<sliceSize)) {
												short nextSample = SampleCodec.toShort24(raw[nextPos], raw[nextPos+1], raw[nextPos+2], bigEndian);
												value = interpolate(value, nextSample, channelSFraction);
											} // if((sp<chunkSamples-1)&&(nextPos<sliceSize))
											else {
												// If interpolation required crossing the sliceSize
												// then remember for next sliceSize the actual interpolation point:
												oldArrayList[ch] = floatBuffer[cu][ch];
												oldArraySChannel[ch] = value;
												oldChannelSFraction = channelSFraction;
											}
										} // if(channelSFraction>0)
										break;
									case 32:
										value = SampleCodec.toShort32(raw[pos], raw[pos+1], raw[pos+2], raw[pos+3], bigEndian, floatData);
										if ((sp==0) && (oldArrayList[ch]!=null)) {
											// (interpolate first sample point of every channel:)
											short v = interpolate(oldArraySChannel[ch],value,oldChannelSFraction);
											oldArrayList[ch][oldArrayList[ch].length-1] = v;
											oldArrayList[ch] = null;
										} // if(sp==0)
										// Interpolation
										if (channelSFraction>0.d) {
											if ((sp<chunkSamples-1) && (nextPos<sliceSize)) {
												short nextSample = SampleCodec.toShort32(raw[nextPos], raw[nextPos+1], raw[nextPos+2], raw[nextPos+3], bigEndian, floatData);
												value = interpolate(value, nextSample, channelSFraction);
											} // if((sp<chunkSamples-1)&&(nextPos<sliceSize))
											else {
												// If interpolation required crossing the sliceSize
												// then remember for next sliceSize the actual interpolation point:
												oldArrayList[ch] = floatBuffer[cu][ch];
												oldArraySChannel[ch] = value;
												oldChannelSFraction = channelSFraction;
											}
										} // if(channelSFraction>0)
										break;
									case 64:
										value = SampleCodec.toShort64(raw[pos], raw[pos+1], raw[pos+2], raw[pos+3], raw[pos+4], raw[pos+5], raw[pos+6], raw[pos+7], bigEndian, floatData);
										if ((sp==0) && (oldArrayList[ch]!=null)) {
											// (interpolate first sample point of every channel:)
											short v = interpolate(oldArraySChannel[ch],value,oldChannelSFraction);
											oldArrayList[ch][oldArrayList[ch].length-1] = v;
											oldArrayList[ch] = null;
										} // if(sp==0)
										// Interpolation
										if (channelSFraction>0.d) {
											if ((sp<chunkSamples-1) && (nextPos<sliceSize)) {
												short nextSample = SampleCodec.toShort64(raw[nextPos], raw[nextPos+1], raw[nextPos+2], raw[nextPos+3], raw[nextPos+4], raw[nextPos+5], raw[nextPos+6], raw[nextPos+7], bigEndian, floatData);
												value = interpolate(value, nextSample, channelSFraction);
											} // if((sp<chunkSamples-1)&&(nextPos<sliceSize))
											else {
												// If interpolation required crossing the sliceSize
												// then remember for next sliceSize the actual interpolation point:
												oldArrayList[ch] = floatBuffer[cu][ch];
												oldArraySChannel[ch] = value;
												oldChannelSFraction = channelSFraction;
											}
										} // if(channelSFraction>0)
										break;
								} // switch(bitsPerSample)
								floatBuffer[cu][ch][sp] = value;
								// Peak and sum leave out the last 100 sample points of the last chunk:
								if  (!(lastUntilSliceSize && (sp>=chunkSamples-100))) {
									short magnitude = (short)((value<0)?-value:value);
									if (magnitude>maxShort) maxShort = magnitude;
									approximatedSum += value;
									if (approximatedSum>(Integer.MAX_VALUE-Short.MAX_VALUE)) {
										approximatedSum = (Integer.MAX_VALUE-Short.MAX_VALUE);
									} else if (approximatedSum<-(Integer.MAX_VALUE-Short.MAX_VALUE)) {
										approximatedSum = -(Integer.MAX_VALUE-Short.MAX_VALUE);
									}
								}
							}
							// Loading floatBuffer:
							catch (Exception e) {
								throw new RuntimeException("ERROR: Loading floatBuffer"+", by:"+by+", nextBy:"+nextBy+", ch:"+ch+", sp:"+sp+", cu:"+cu,e);
							}
						} // for(int ch=0;ch<channels;++ch)
					} // for(int sp=0;sp<chunkSamples;++sp)

					floatBufferIndex += chunkSamples;
					bytesRead += sliceSize-backToBegin;

					if (listener!=null) {
						float oldPercent = percent;
						percent = 100f*((float)totalBytesToRead-(float)nrOfBytesLeft)/(float)totalBytesToRead;
						int events = (int)percent-(int)oldPercent;
						if (events>0) for (int e=0; e<events; ++e) {
							listener.advance();
						} // if(events>0)
					} // if(listener!=null)

				}
				// Loading floatBuffer:
				catch (Exception e) {
					throw new RuntimeException("ERROR: Loading floatBuffer, cu:"+cu+", nrOfChunks:"+chunkCount,e);
				}

				++cu;
			} // (for every chunk)


			// Recounts the sample points actually stored; the initially estimated
			// frameCount was rounded to an integer number.
			int v = 0;
			// Replaces the estimate with the actual number of stored frames; chunk lengths can
			// differ from chunkFrames.
			for (short[][] frame : floatBuffer) v += frame[0].length;
			frameCount = v;
			this.data = floatBuffer;
			// Very quiet samples, with a peak below 20, get no normalization gain, which avoids
			// extreme amplification. Gains below 1.01 are treated as 1.
			if (maxShort<20) gain = 1.f; else {
				gain = (float)Short.MAX_VALUE/(float)maxShort;
				if (gain<1.01f) gain = 1.f;
			}
			sampleSum = approximatedSum;

			// The source is closed only after the read is complete; the reload path passes
			// autoClose on to the nested load.
			if (autoClose) source.close();

			this.info = info;
		}
		catch (IOException e) {
			throw new RuntimeException("ERROR: Error loading sample into floatBuffer ("+e.getMessage()+")",e);
		}
		loading = false;
	}

	/**
	 * Equality compares the header info and the clamped sample sum only, not the audio data.
	 * Comparing an instance whose info is null throws.
	 */
	@Override
	public boolean equals(Object other) {
		if ((other==null) || !(other instanceof SampleBuffer)) return false;
		if (this==other) return true;
		final SampleBuffer sample = (SampleBuffer)other;
		if (!info.equals(sample.info)) return false;
		if (sampleSum!=sample.sampleSum) return false;
		return true;
	}

}
