/*
 * Each click asks the panel for nextLayerA and passes the returned layer straight to setPanelMode.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshClickListener implements OnClickListener
{
	final ModulationPanel panel;

	RefreshClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View view)
	{
		int layer = this.panel.nextLayerA();
		this.panel.setPanelMode(layer);
	}
}
