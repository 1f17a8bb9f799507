/*
 * Handles taps on the link checkbox by asking the manager for the box's new state. The plain label
 * is restored whenever the engine ends up off, and then either a failed enable is reported or the
 * resulting state is logged.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.jalvilix.abllink.AblLinkManager;

class AblLinkToggleListener implements View.OnClickListener {
	final SettingsPanel parent;
	final CheckBox toggleBox;
	final Resources resources;

	AblLinkToggleListener(SettingsPanel parent, CheckBox toggleBox, Resources resources) {
		this.parent=parent;
		this.toggleBox=toggleBox;
		this.resources=resources;
	}

	@Override
	public void onClick(View v) {
		boolean on=((CompoundButton)v).isChecked();
		boolean wasEnabled=AblLinkManager.isEnabledPref();
		boolean all=AblLinkManager.setEnabled(on);
		if (!all) {
			toggleBox.setText(resources.getString(StringIds.ablLinkLabel));
		}
		// Taken whenever the stored preference was off and setEnabled returned false, which
		// includes unticking while already off; the box is unticked to match.
		if (!wasEnabled&&!all) {
			Toast.makeText(parent.activity2, resources.getString(StringIds.ablLinkEnableFailed), Toast.LENGTH_SHORT).show();
			((CompoundButton)v).setChecked(false);
			parent.activity2.onSettingChanged("Enable AblLink failed", false);
		} else {
			String label1;
			if (all) label1="ENABLED"; else label1="DISABLED";
			parent.activity2.onEventLogged("AblLink", label1+" (STG)");
		}
	}
}
