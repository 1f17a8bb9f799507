/*
 * Callback that WaveformDetailVisualizer calls when two quick taps come close together.
 */
package com.jalvilix.audio.view;

public interface OnTapListener {
	void onTap (WaveformDetailVisualizer view);
}
