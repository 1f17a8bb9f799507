/*
 * Runnable that rebuilds the value label text from owner fields each time it runs.
 */
package com.jalvilix.audio.ui.panel;

class ParameterValueUpdater implements Runnable
{
	final ParameterInfoPanel owner;

	ParameterValueUpdater(ParameterInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		// The counts set by setValues, if any, follow the value and float texts.
		String text = owner.valueText + "  " + owner.floatText;
		// A null or empty count adds nothing, so there is no trailing gap after the float text.
		if (owner.countText != null && owner.countText.length() > 0)
			text += "  " + owner.countText;
		owner.valueLabel.setText(text);
	}
}
