/*
 * On a long press of an insert slot, asks for confirmation before the slot is cleared. It looks up
 * the voice for the panel's selected row and mode, and does nothing unless that voice's slot at
 * index holds a processor. It then opens a titled dialog whose confirm button gets a
 * ClearSlotConfirmListener built on this listener, which reads its fields.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class ClearSlotLongClickListener implements View.OnLongClickListener {

	final MixerStripPanel param;
	final int index, mode;
	final PatchEditorActivity screen;
	final Resources resources;

	ClearSlotLongClickListener(PatchEditorActivity screen, MixerStripPanel item, int mode, int index, Resources resources) {
		this.screen = screen;
		this.param = item;
		this.mode = mode;
		this.index = index;
		this.resources = resources;
	}

	@Override
	public boolean onLongClick(View v) {

		LayeredVoice c = screen.audioEngineRef.getRowSource(param.selectedIndex, mode);

		// Returning true consumes the long press even when there is nothing to clear.
		if (c == null || !c.voices[index].efxHost.hasProcessor())
			return true;

		String effectSelName;
		switch (mode) {
			case 0:
				effectSelName = BaseScreen.formatValueB(param.selectedIndex);
				break;
			case 1:
				effectSelName = BaseScreen.formatValueC(param.selectedIndex);
				break;
			// Only modes 0 and 1 have a name formatter; any other mode shows no dialog.
			default:
				return true;
		}

		new MessageDialogBuilder(screen.activity2)
			.setTitle(resources.getString(StringIds.clearSlotTitle, effectSelName, screen.getInsertSlotName(index)))
			.setMessage(resources.getString(StringIds.clearSlotMessage, screen.getInsertSlotName(index)))
			.setPositiveButton(resources.getString(StringIds.confirm), new ClearSlotConfirmListener(this))
			.setNegativeButton(resources.getString(StringIds.cancel),
					ScreenBase.CANCEL_LISTENER).show();

		return true;
	}

}
