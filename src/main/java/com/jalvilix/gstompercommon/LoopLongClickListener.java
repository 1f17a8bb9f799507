/*
 * Long-click handler that flips the editor's preview flag, restyles the slider control to match
 * and shows a Loop ON or OFF message on its main button.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.ui.panel.ToggleSliderControl;

class LoopLongClickListener implements View.OnLongClickListener
{
	final GstomperDialogs activity;
	final SampleEditor controller;
	final ToggleSliderControl sampler;

	LoopLongClickListener(GstomperDialogs a, SampleEditor sampleEditor, ToggleSliderControl toggleSliderControl)
	{
		activity = a;
		controller = sampleEditor;
		sampler = toggleSliderControl;
	}

	@Override
	public boolean onLongClick(View v)
	{
		// Inverts the current state: preview off becomes on, on becomes off.
		boolean preview = false;
		if (!controller.isPreview())
		{
			preview = true;
		}

		controller.setPreview(preview);
		sampler.setAltStyle(preview);
		sampler.mainButton.showMessage("Loop: " + (preview ? "ON" : "OFF"));
		// Returning true consumes the long click, so no ordinary click follows it.
		return true;
	}
}
