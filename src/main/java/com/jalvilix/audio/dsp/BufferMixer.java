/*
 * Sums stereo or multichannel float blocks into one internal buffer during each mix cycle. The
 * caller calls reset(), then any number of mix, mixScaled or mixRamp calls, then copyTo or
 * getBuffer, and the cleared flag links these steps. The first mix after reset copies its input.
 * Later mixes soft-sum into the buffer, so two same-signed samples within -1..1 stay within -1..1.
 * If nothing was mixed since reset, copyTo writes the streamer's frame buffer instead.
 */
package com.jalvilix.audio.dsp;

import com.jalvilix.audio.engine.AudioStreamer;

public class BufferMixer
{
	private int channels;
	/**
	 * Holds one array per channel, sized to the streamer's frame count, so the frameCount passed
	 * to any mix method must not exceed it.
	 */
	private float[][] buffer;
	/**
	 * Shared with the streamer and not allocated here; copyTo reads it only while cleared.
	 */
	private float[] silence;
	/**
	 * True means the buffer holds stale data that the next mix overwrites. It starts false, so
	 * before the first reset, mixing adds onto zeros.
	 */
	public boolean cleared;
	
	public BufferMixer(AudioStreamer streamer)
	{
		this.channels = streamer.getChannels();
		this.buffer = new float[this.channels][streamer.getFrameCount()];
		this.silence = streamer.frameBuffer;
	}

	public void reset()
	{
		this.cleared = true;
	}
	
	/**
	 * Only channels 0 and 1 are touched, whatever the channel count. Frame i gets gain start +
	 * i*(end-start)/frameCount. With start 0, end 1 and 4 frames, the gains are 0, 0.25, 0.5 and
	 * 0.75, so the end value is never reached inside the block.
	 */
	public void mixRamp(float[][] input, int frameCount, float startLeftScale, float endLeftScale, float startRightScale, float endRightScale)
	{
		float[] bufferLeft = this.buffer[0];
		float[] inputLeft = input[0];
		float[] bufferRight = this.buffer[1];
		float[] inputRight = input[1];
		float stepLeftScale = (endLeftScale - startLeftScale) / frameCount;
		float stepRightScale = (endRightScale - startRightScale) / frameCount;
		
		if (this.cleared)
		{
			for (int i = 0; i < frameCount; i++)
			{
				bufferLeft[i] = inputLeft[i] * (startLeftScale + i * stepLeftScale);
				bufferRight[i] = inputRight[i] * (startRightScale + i * stepRightScale);
			}
			
			this.cleared = false;
		}
		else
		{
			for (int i = 0; i < frameCount; i++)
			{
				float x; // current (buffered) value
				float y; // value to be mixed in
				float z; // resulting sum
				
				x = bufferLeft[i];
				y = inputLeft[i] * (startLeftScale + i * stepLeftScale);
				
				// With x = 0.5 and y = 0.5 this gives 0.75 instead of 1.0, and -0.5 with -0.5
				// gives -0.75. Mixed signs already partly cancel, so they are added plainly.
				if (x > 0F && y > 0F)
				{
					z = x + y - x * y;
				}
				else if (x < 0F && y < 0F)
				{
					z = x * y + (x + y);
				}
				else
				{
					z = x + y;
				}
				
				bufferLeft[i] = z;
				
				x = bufferRight[i];
				y = inputRight[i] * (startRightScale + i * stepRightScale);
				
				if (x > 0F && y > 0F)
				{
					z = x + y - x * y;
				}
				else if (x < 0F && y < 0F)
				{
					z = x * y + (x + y);
				}
				else
				{
					z = x + y;
				}
				
				bufferRight[i] = z;
			}
		}
	}
	
	public void mixScaled(float[][] input, int frameCount, float levelScale)
	{
		if (this.cleared)
		{
			for (int c = 0; c < this.channels; c++)
			{
				// At unity gain the multiply is skipped and the samples are copied directly.
				if (levelScale == 1F)
				{
					System.arraycopy(input[c], 0, this.buffer[c], 0, frameCount);
				}
				else
				{
					float[] bufferChannel = this.buffer[c];
					float[] inputChannel = input[c];
					
					for (int i = 0; i < frameCount; i++)
					{
						bufferChannel[i] = inputChannel[i] * levelScale;
					}
				}
			}
			
			this.cleared = false;
			
		}
		else
		{
			for (int c = 0; c < this.channels; c++)
			{
				float[] bufferChannel = this.buffer[c];
				float[] inputChannel = input[c];
				
				for (int i = 0; i < frameCount; i++)
				{
					float x; // current (buffered) value
					float y; // value to be mixed in
					float z; // resulting sum
					
					x = bufferChannel[i];
					y = inputChannel[i] * levelScale;
					
					if (x > 0F && y > 0F)
					{
						z = x + y - x * y;
					}
					else if (x < 0F && y < 0F)
					{
						z = x * y + (x + y);
					}
					else
					{
						z = x + y;
					}
					
					bufferChannel[i] = z;
				}
			}
		}
	}
	
	/**
	 * Works like mixScaled at level 1.
	 */
	public void mix(float[][] input, int frameCount)
	{
		if (this.cleared)
		{
			for (int c = 0; c < this.channels; c++)
			{
				System.arraycopy(input[c], 0, this.buffer[c], 0, frameCount);
			}
			
			this.cleared = false;
			
		}
		else
		{
			for (int c = 0; c < this.channels; c++)
			{
				float[] bufferChannel = this.buffer[c];
				float[] inputChannel = input[c];
				
				for (int i = 0; i < frameCount; i++)
				{
					float x; // current (buffered) value
					float y; // value to be mixed in
					float z; // resulting sum
					
					x = bufferChannel[i];
					y = inputChannel[i];
					
					if (x > 0F && y > 0F)
					{
						z = x + y - x * y;
					}
					else if (x < 0F && y < 0F)
					{
						z = x * y + (x + y);
					}
					else
					{
						z = x + y;
					}
					
					bufferChannel[i] = z;
				}
			}
		}
	}
	
	/**
	 * Copies the mixed buffer to 'output', or silence if nothing has been mixed since the last reset.
	 */
	public void copyTo(float[][] output, int frameCount)
	{
		if (this.cleared)
		{
			for (float[] elem : output)
			{
				System.arraycopy(this.silence, 0, elem, 0, frameCount);
			}
		}
		else
		{
			for (int c = 0; c < this.channels; c++)
			{
				System.arraycopy(this.buffer[c], 0, output[c], 0, frameCount);
			}
		}
	}

	/**
	 * Returns null while cleared so the caller can tell nothing was mixed. Otherwise it returns
	 * the live buffer, which later mixes keep changing.
	 */
	public float[][] getBuffer()
	{
		return this.cleared ? null : this.buffer;
	}
}
