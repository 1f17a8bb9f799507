/*
 * Handles confirmation of the parameter-pick dialog. It takes the editor's checked items and
 * either reports that nothing was chosen or opens a second confirm dialog that lists the chosen
 * names. The channels, lanes and trackCount it holds are read by ParameterResetConfirmListener,
 * which does the actual reset.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

import java.util.ArrayList;

class ParameterResetListener implements DialogInterface.OnClickListener {
	final PatchEditorActivity screen;
	private final String[] names;
	private final Resources resources;
	final PatchedVoice[] channels;
	final NoteGridPart[] lanes;
	final int trackCount;

	ParameterResetListener(PatchEditorActivity screen, String[] names, Resources resources, PatchedVoice[] channels, NoteGridPart[] lanes, int trackCount) {
		super();
		this.screen = screen;
		this.names = names;
		this.resources = resources;
		this.channels = channels;
		this.lanes = lanes;
		this.trackCount = trackCount;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		ArrayList<Integer> param = screen.volumeItems;
		// The list is taken and the editor's field is cleared, so each selection is used only
		// once.
		screen.volumeItems = null;
		if (param.isEmpty()) {
			screen.dismissMixerDialog();
			Toast.makeText(screen.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			// Copied into an int array, so the confirm listener holds a fixed copy of the
			// selection.
			int[] sel = new int[param.size()];
			for (int i = 0; i < param.size(); i++)
				sel[i] = param.get(i);

			StringBuffer paramNames = new StringBuffer();
			for (int i = 0; i < sel.length; i++) {
				// Each name goes on its own line. Picking entries 0 and 4 gives a leading newline,
				// then names[0], a newline, and names[4].
				paramNames.append('\n');
				paramNames.append(names[sel[i]]);
			}
			new MessageDialogBuilder(screen.activity2).setTitle(
					resources.getString(StringIds.resetParameters) + "?")
					.setMessage(resources.getString(StringIds.resetParametersMessage, paramNames.toString()))
					.setPositiveButton(resources.getString(StringIds.confirm),
							new ParameterResetConfirmListener(this, sel))
					.setNegativeButton(resources.getString(StringIds.cancel),
							ScreenBase.CANCEL_LISTENER).show();
		}
	}

}
