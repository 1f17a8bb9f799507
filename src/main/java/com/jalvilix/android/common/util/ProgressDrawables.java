/*
 * Fills the layers of a progress or seek bar drawable taken from app resources with the given
 * background and two clipped tracks. The resource must be a LayerDrawable with background,
 * progress and secondaryProgress layer ids, or the cast fails. DrawableLoader.init must have run
 * first.
 */
package com.jalvilix.android.common.util;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.jalvilix.gstompercommon.DrawableIds;

public final class ProgressDrawables {
	
	public static Drawable createProgressDrawable(Drawable progressLayer, Drawable track, Drawable secondaryTrack) {
		Drawable result;
		// Vertical clip anchored at the bottom, so progress fills upward as the drawable's level
		// rises from 0 to 10000.
		ClipDrawable clipProgress = new ClipDrawable(track, Gravity.BOTTOM, ClipDrawable.VERTICAL);
		ClipDrawable clipSecondaryProgress = new ClipDrawable(secondaryTrack, Gravity.BOTTOM, ClipDrawable.VERTICAL);
		result = DrawableLoader.getResourceDrawable(DrawableIds.progressDrawable);
		LayerDrawable ld = (LayerDrawable)result;
		// setDrawableByLayerId returns false and changes nothing when a layer id is absent; that
		// result is not checked here.
		ld.setDrawableByLayerId(android.R.id.background, progressLayer);
		ld.setDrawableByLayerId(android.R.id.progress, clipProgress);
		ld.setDrawableByLayerId(android.R.id.secondaryProgress, clipSecondaryProgress);
		return result;
	}
	
	public static Drawable createSeekBarDrawable(Drawable progressLayer, Drawable track, Drawable secondaryTrack) {
		Drawable result;
		// Horizontal clip anchored at the left, so the seek track fills left to right.
		ClipDrawable clipProgress = new ClipDrawable(track, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		ClipDrawable clipSecondaryProgress = new ClipDrawable(secondaryTrack, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		result = DrawableLoader.getResourceDrawable(DrawableIds.seekBarDrawable);
		LayerDrawable ld = (LayerDrawable)result;
		ld.setDrawableByLayerId(android.R.id.background, progressLayer);
		ld.setDrawableByLayerId(android.R.id.progress, clipProgress);
		ld.setDrawableByLayerId(android.R.id.secondaryProgress, clipSecondaryProgress);
		return result;
	}
	
}
