/*
 * Hands each click's checked state, plus the view's Context, to the panel's confirmMonoLock; this
 * listener changes nothing itself.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

class MonoLockClickListener implements OnClickListener
{
	final ModulationPanel panel;

	MonoLockClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View view)
	{
		CompoundButton button = (CompoundButton) view;
		boolean checked = button.isChecked();
		this.panel.confirmMonoLock(checked, view.getContext());
	}
}
