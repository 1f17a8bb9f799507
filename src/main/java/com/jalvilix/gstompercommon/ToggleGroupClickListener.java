/*
 * Group selector handler: checks only the clicked group button, clears the step buttons and
 * enables or disables them by range. It then re-checks the step for the engine's current pattern
 * if that pattern lies in this group.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.audio.engine2.StepSequencer;

class ToggleGroupClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final CustomToggleButton[] firstGroup;
	final int groupIndex;
	final CustomToggleButton[] secondGroup;

	ToggleGroupClickListener(GstomperDialogs owner, CustomToggleButton[] firstGroup,
							 int groupIndex, CustomToggleButton[] secondGroup) {
		this.owner = owner;
		this.firstGroup = firstGroup;
		this.groupIndex = groupIndex;
		this.secondGroup = secondGroup;
	}

	@Override
	public void onClick(View v) {
		for (CustomToggleButton toggle : firstGroup)
			toggle.setChecked(false);
		// Group n covers patterns n*16 to n*16+15. For example, groupIndex 2 needs maxSteps of at
		// least 48 to stay enabled.
		boolean enabled = (groupIndex + 1) * 16 <= StepSequencer.maxSteps;
		for (CustomToggleButton toggle : secondGroup) {
			toggle.setChecked(false);
			toggle.setEnabled(enabled);
		}
		if (!enabled)
			owner.audioEngineRef.showLimitToast(v.getContext());
		owner.mSelectedPattern = groupIndex;
		((CustomToggleButton) v).setChecked(true);
		// For example, pattern 37 in group 2 gives 5, so button 5 is checked. In group 1 it gives
		// 21, so none is checked; this assumes secondGroup has 16 buttons.
		int pIdx = owner.audioEngineRef.getPatternIndexValue() - (owner.mSelectedPattern * 16);
		if ((pIdx >= 0) && (pIdx <= 15))
			secondGroup[pIdx].setChecked(true);
	}
}
