/*
 * Sends a click on this step button to handleStepButton with its fixed index plus the panel's
 * gridA and keyboardMode as read at click time.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

class IndexedClickListener implements OnClickListener
{
	final ModulationPanel panel;
	final int index;

	IndexedClickListener(ModulationPanel panel, int index)
	{
		this.panel = panel;
		this.index = index;
	}

	@Override
	public void onClick(View view)
	{
		this.panel.handleStepButton(this.index, this.panel.gridA, this.panel.keyboardMode);
	}
}
