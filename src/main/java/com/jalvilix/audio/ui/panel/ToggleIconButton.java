/*
 * Shows onIcon or offIcon on a button by posting a task, but only once the package-private
 * readyFlag is true; before that, updateIcon does nothing.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;

public class ToggleIconButton extends ViewBackgrounds {
	public CustomButton button;
	public Drawable onIcon;
	public Drawable offIcon;

	boolean readyFlag;

	Drawable currentIcon;

	private Runnable updateTask = new ToggleIconUpdater(this);

	public void updateIcon(boolean state) {
		if (readyFlag) {
			currentIcon = state ? onIcon : offIcon;
			button.post(updateTask);
		}
	}

}
