/*
 * Collects input blocks by plain addition between resets and reads them back damped and
 * soft-clipped. The damping comes from the delay size given at construction and the factor passed
 * to setDamping. read multiplies by the resulting feedback and then applies a cubic curve clamped
 * at ±1.25.
 */
package com.jalvilix.audio.dsp;

import com.jalvilix.audio.engine.AudioStreamer;

public class DecayBuffer
{
	float feedback = 1.0F;
	
	private int channels;
	private float[][] buffer;
	private float[] silence;
	public boolean cleared;
	
	int delay;

	public DecayBuffer(int size, AudioStreamer streamer)
	{
		this.channels = streamer.getChannels();
		this.buffer = new float[this.channels][streamer.getFrameCount()];
		
		this.delay = size;
		// Must come after delay is set, because setDamping reads delay.
		this.setDamping(1F);

		this.silence = streamer.frameBuffer;
	}
	
	public void reset()
	{
		this.cleared = true;
	}
	
	/**
	 * Example: delay 5 with decay 1 gives damping 2.1 and feedback about 0.32. A delay of 20 damps
	 * the same as a delay of 10.
	 */
	public void setDamping(float decay)
	{
		int sizeFactor = (this.delay <= 10) ? this.delay : 10; // the damping grows with the delay, up to a delay of 10
		float damping = sizeFactor * decay * 0.42F;
		
		this.feedback = 1F / (damping + 1F);
	}
	
	public void accumulate(float[][] input, int frameCount)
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
					// This is a plain sum, unlike BufferMixer, so values can exceed 1 until read
					// clips them.
					bufferChannel[i] = bufferChannel[i] + inputChannel[i];
				}
			}
		}
	}
	
	/**
	 * Writes the damped and soft-clipped buffer to 'output', or silence if nothing has been accumulated since the last reset.
	 */
	public void read(float[][] output, int frameCount)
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
			float feedback = this.feedback;
			
			for (int c = 0; c < this.channels; c++)
			{
				float[] bufferChannel = this.buffer[c];
				float[] outputChannel = output[c];
				
				for (int i = 0; i < frameCount; i++)
				{
					float x = bufferChannel[i] * feedback;
					
					// 1.1x - 0.2x³ equals 0.984375 at x = 1.25, so the clamp meets the curve
					// without a jump.
					x = x <= -1.25F ? -0.984375F :
						x >=  1.25F ?  0.984375F :
									  (1.1F * x - x * (0.2F * x * x));
					
					outputChannel[i] = x;
				}
			}
		}
	}
}
