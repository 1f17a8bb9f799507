package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.sample.SampleInfo;

/**
 * This class holds a sample buffer together with its sample info
 */
class SampleHolder {
	/**
	 * Both fields start as null and are filled by whoever uses the holder.
	 */
	SampleInfo audioFile; // the sample info
	SampleBuffer2 info; // the sample buffer
}
