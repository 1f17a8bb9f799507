package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Opens the MIDI mappings of one type.
 */
class MappingTypeClickListener implements View.OnClickListener
{
	final SettingsPanel panel;
	final int type;

	MappingTypeClickListener(SettingsPanel panel, int type)
	{
		this.panel = panel;
		this.type = type;
	}

	@Override
	public void onClick(View v)
	{
		panel.showMappingDialog(type, -1, null);
	}
}
