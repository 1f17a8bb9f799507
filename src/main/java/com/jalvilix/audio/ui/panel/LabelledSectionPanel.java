/*
 * Shows or hides a section view, and posts a section label built from a prefix and an index to the
 * button.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;

public class LabelledSectionPanel extends ViewBackgrounds {
	
	public ReleaseAwarePaddingButton button;
	
	public DrawableStatePanel[] panels;
	
	public View sectionView;

	public String labelPrefix;
	String labelText;
	
	boolean visible;
	
	public void setRowActive(boolean value) {
		// While sectionView is null, visible is not updated, so a later call made after the view
		// is set still applies. visible starts false, so an initial setRowActive(false) does
		// nothing.
		if (value != visible) {
			if (sectionView != null) {
				visible = value;
				if (value) {
					sectionView.setVisibility(View.VISIBLE);
				} else {
					sectionView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	public void setOctave(int index) {
		if (labelPrefix != null) {
			// With no prefix nothing is built or posted; prefix "C" and index 4 give "C4".
			labelText = labelPrefix + String.valueOf(index);
			button.post(labelUpdater);
		}
	}

	private Runnable labelUpdater = new SectionLabelUpdater(this);
}
