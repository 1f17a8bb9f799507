/*
 * Handles a new position in the graphics class spinner. Positions 0 to 4 stand for overrides -1 to
 * 3, and other positions keep the override captured when the spinner opened. An override equal to
 * the stored graphicsClassOverride, read with that captured value as fallback, is ignored.
 * Override -1 is written directly; any other value waits for a non-cancelable confirmation whose
 * listeners store it or roll the spinner back.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.AppState;

class GraphicsClassSelectedListener implements AdapterView.OnItemSelectedListener {
	final GraphicsClickListener parent;
	final int mode;
	final Spinner cacheSpinner;
	final Spinner classSpinner;

	GraphicsClassSelectedListener(GraphicsClickListener parent, int mode, Spinner cacheSpinner, Spinner classSpinner) {
		this.parent=parent;
		this.mode=mode;
		this.cacheSpinner=cacheSpinner;
		this.classSpinner=classSpinner;
	}

	@Override
	public void onItemSelected(AdapterView aView, View view, int position, long id) {
		int selectedMode=mode;
		// Each override is one less than its position; position 3, for example, yields override 2.
		switch (position) {
			case 0:
				selectedMode=-1;
				break;
			case 1:
				selectedMode=0;
				break;
			case 2:
				selectedMode=1;
				break;
			case 3:
				selectedMode=2;
				break;
			case 4:
				selectedMode=3;
				break;
		}
		if (selectedMode!=parent.preferences.getInt("graphicsClassOverride", mode)) {
			if (selectedMode==-1) {
				SharedPreferences.Editor editor=parent.preferences.edit();
				editor.putInt("graphicsClassOverride",selectedMode);
				editor.commit();
				return;
			}
			Resources resources=parent.parent.getResources();
			new MessageDialogBuilder(parent.parent.activity2)
				.setIcon(DrawableIds.dialogIcon)
				.setTitle(resources.getString(StringIds.confirmTitle))
				.setMessage(resources.getString(StringIds.graphicsClassOverrideMessage,AppState.defaultName))
				.setCancelable(false)
				.setPositiveButton(resources.getString(StringIds.confirmButton), new GraphicsClassConfirmListener(this,selectedMode))
				.setNegativeButton(resources.getString(StringIds.cancelButton), new GraphicsClassCancelListener(this)).show();
		}
	}

	@Override
	public void onNothingSelected(AdapterView aView) {}
}
