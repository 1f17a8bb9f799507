/*
 * Supplies the input for a sample load: SampleCache wraps it in a ByteSource for SampleBuffer, and
 * openStream asks the audio session's host to open the descriptor's path as a data stream.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.core.StreamOpener;

import java.io.DataInputStream;

final class SampleStreamSource implements StreamOpener
{
	//###########################################################################
	final SampleInfo sample;

	//***************************************************************************
	SampleStreamSource( SampleInfo sample )
	{
		this.sample = sample;
	}
	
	//***************************************************************************
	@Override
	public DataInputStream openStream()
	{
		return AudioSession.host.openDataStream(sample.path);
	}
	
	//###########################################################################
}
