/*
 * Handles a new position in the cache-mode spinner, mapping positions 0, 1 and 2 to modes -1, 1
 * and 2; other positions keep the mode captured when the spinner opened. A mode equal to the
 * stored graphicsCacheMode, with that captured mode as fallback, is ignored. Mode -1 is written at
 * once, while 1 or 2 opens a non-cancelable confirmation whose listeners store it or move the
 * spinner back.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.AppState;

class GraphicsCacheModeSelectedListener implements AdapterView.OnItemSelectedListener {
	final GraphicsClickListener parent;
	final int mode;
	final Spinner classSpinner;
	final Spinner cacheSpinner;

	GraphicsCacheModeSelectedListener(GraphicsClickListener parent, int mode, Spinner classSpinner, Spinner cacheSpinner) {
		this.parent=parent;
		this.mode=mode;
		this.classSpinner=classSpinner;
		this.cacheSpinner=cacheSpinner;
	}

	@Override
	public void onItemSelected(AdapterView aView, View view, int position, long id) {
		int selectedMode=mode;
		switch (position) {
			case 0:
				// No position yields mode 0: position 2 gives mode 2, but position 0 gives -1.
				selectedMode=-1;
				break;
			case 1:
				selectedMode=1;
				break;
			case 2:
				selectedMode=2;
				break;
		}
		if (selectedMode!=parent.preferences.getInt("graphicsCacheMode", mode)) {
			if (selectedMode==-1) {
				SharedPreferences.Editor editor=parent.preferences.edit();
				editor.putInt("graphicsCacheMode",selectedMode);
				editor.commit();
				return;
			}
			Resources resources=parent.parent.getResources();
			new MessageDialogBuilder(parent.parent.activity2)
				.setIcon(DrawableIds.dialogIcon)
				.setTitle(resources.getString(StringIds.confirmTitle))
				.setMessage(resources.getString(StringIds.graphicsCacheModeOverrideMessage,AppState.defaultName))
				.setCancelable(false)
				.setPositiveButton(resources.getString(StringIds.confirmButton), new GraphicsCacheModeConfirmListener(this,selectedMode))
				.setNegativeButton(resources.getString(StringIds.cancelButton), new GraphicsCacheModeCancelListener(this)).show();
		}
	}

	@Override
	public void onNothingSelected(AdapterView aView) {}
}
