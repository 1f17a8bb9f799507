/*
 * Long-press handler that flips a shared boolean, page.audioEngineRef.channelOnB, then makes the
 * button background and the layout weights follow it. The flag is held on the page's audio engine
 * reference, not in this listener, so the state persists between presses.
 */
package com.jalvilix.gstompercommon;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.audio.ui.panel.KeyboardState;

/**
 * A long press switches the keyboard between its narrow and wide size, swaps the button
 * background to match and reapplies the layout weights.
 */
class KbSizeLongClickListener implements View.OnLongClickListener {
	KbSizeLongClickListener(final SynthPageBase synthPage, final KeyboardState keyboard, final View noteHeightView, final View mainPanelView, final View button, final Drawable drawableWide, final Drawable drawableNarrow) {
		this.page = synthPage;
		this.keyboard = keyboard;
		this.noteHeightView = noteHeightView;
		this.mainPanelView = mainPanelView;
		this.button = button;
		this.drawableWide = drawableWide;
		this.drawableNarrow = drawableNarrow;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.channelOnB = !page.audioEngineRef.channelOnB;
		// True selects drawableWide and false drawableNarrow, so the background always matches the
		// value just set.
		BaseScreen.setBackgroundCompat(button, page.audioEngineRef.channelOnB ? drawableWide : drawableNarrow);
		// Called last, once the flag and the background already hold the new state.
		page.updateLayoutWeights(noteHeightView, mainPanelView);
		// Returning true consumes the long press, so no ordinary click is fired for it.
		return true;
	}

	final SynthPageBase page;
	final KeyboardState keyboard;
	final View noteHeightView;
	final View mainPanelView;
	final View button;
	final Drawable drawableWide;
	final Drawable drawableNarrow;
}
