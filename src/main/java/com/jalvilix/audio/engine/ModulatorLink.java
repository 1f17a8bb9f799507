/*
 * Contract to connect a sample buffer with sample info and report output info.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.sample.SampleInfo;

public interface ModulatorLink {
	SampleInfo getOutput();
	void connect(SampleBuffer entry, SampleInfo sample);
}
