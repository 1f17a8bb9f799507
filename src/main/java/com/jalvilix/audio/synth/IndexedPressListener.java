/*
 * When the pressed view is released, reports this listener's fixed index to onNoteEvent along with
 * the panel's gridA and keyboardMode read at that moment.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.OnReleaseListener;

class IndexedPressListener implements OnReleaseListener
{
	final ModulationPanel panel;
	final int index;

	IndexedPressListener(ModulationPanel panel, int index)
	{
		this.panel = panel;
		this.index = index;
	}

	@Override
	public void onRelease(View view)
	{
		this.panel.onNoteEvent(this.index, this.panel.gridA, this.panel.keyboardMode);
	}
}
