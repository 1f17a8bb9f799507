/*
 * Keeps up to three slots (filterId 0 to 2) of per-state lighting filters and hands them out to
 * drawables. setFilterColors and setSingleFilterColor fill a slot, and the load and create methods
 * later read it, so a slot must be set first or its drawables stay unfiltered. Toggle drawables
 * get their state filters through FilterStateDrawable. Stroke width and layering are derived from
 * DisplayInfo and DrawableLoader state.
 */
package com.jalvilix.android.common.util;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public final class DrawableFilters {
	/**
	 * Each array is indexed by filterId, so any id outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException. A null entry means the slot applies no filter.
	 */
	private static LightingColorFilter[] normalFilters = new LightingColorFilter[3];
	private static LightingColorFilter[] pressedFilters = new LightingColorFilter[3];
	private static LightingColorFilter[] checkedFilters = new LightingColorFilter[3];
	private static LightingColorFilter[] disabledFilters = new LightingColorFilter[3];
	private static LightingColorFilter[] extraFilters = new LightingColorFilter[3];
	private static LightingColorFilter[] singleFilters = new LightingColorFilter[3];
	/**
	 * The minus sign turns the enabled attribute into a "not enabled" match for StateListDrawable.
	 */
	private static final int[] pressedStateSet = new int[] { android.R.attr.state_pressed }; 
    private static final int[] checkedStateSet = new int[] { android.R.attr.state_checked }; 
    private static final int[] disabledStateSet = new int[] { -android.R.attr.state_enabled }; 

	/**
	 * Each color becomes an add-only filter: RGB is multiplied by white, which keeps it unchanged,
	 * and the color is then added. Opaque black adds nothing, so 0xff000000 is used as "no filter"
	 * and stores null instead.
	 */
	static void setFilterColors(int filterId, int normalColor, int pressedColor, int checkedColor, int disabledColor, int extraColor) {
		LightingColorFilter lightingColorFilter;
		if (normalColor != 0xff000000) { 
			lightingColorFilter = new LightingColorFilter(0x00ffffff, normalColor);
			normalFilters[filterId] = lightingColorFilter;
		} else {
			normalFilters[filterId] = null;
		}
		if (pressedColor != 0xff000000) {
			pressedFilters[filterId] = new LightingColorFilter(0x00ffffff, pressedColor); 
		} else {
			pressedFilters[filterId] = null;
		}
		if (checkedColor != 0xff000000) {
			checkedFilters[filterId] = new LightingColorFilter(0x00ffffff, checkedColor); 
		} else {
			checkedFilters[filterId] = null;
		}
		if (disabledColor != 0xff000000) {
			disabledFilters[filterId] = new LightingColorFilter(0x00ffffff, disabledColor); 
		} else {
			disabledFilters[filterId] = null;
		}
		if (extraColor != 0xff000000) {
			extraFilters[filterId] = new LightingColorFilter(0x00ffffff, extraColor); 
		} else {
			extraFilters[filterId] = null;
		}
	}
			
	/**
	 * Builds a multiply-only filter. -1 (opaque white) would leave every pixel unchanged, so it
	 * stores null.
	 */
	static void setSingleFilterColor(int filterId, int multiply) {
		if (multiply != -1) {
			singleFilters[filterId] = new LightingColorFilter(multiply, 0x00000000);
		} else {
			singleFilters[filterId] = null;
		}
	}
	
	/**
	 * setAlpha(0xff) makes the drawable fully opaque again, undoing any global alpha
	 * DrawableLoader set on it.
	 */
	public static Drawable applyFilter(int filterId, Drawable drawable) {
		if (drawable != null) {
			drawable.setColorFilter(singleFilters[filterId]);
			drawable.setAlpha(0xff);
		}
		return drawable;
	}

	public static int getStrokeWidth() {
		float value = !AppState.tabletLayout ? DisplayInfo.shortSide : DisplayInfo.longSide;
		// 0.3% of the chosen screen side, truncated. For example, a 1080 side gives 3.24, so 3. A
		// 300 side gives 0.9, which truncates to 0 and is raised to 1, so the stroke never
		// vanishes.
		int stroke = (int)(value * 0.003f); 
		if (stroke == 0) {
			return 1;
		} else {
			return stroke;
		}
	}
	
	public static Drawable loadFilteredDrawable(String name, int filterType) {
		return loadFilteredDrawableAt(0, name, filterType);
	}
	
	/**
	 * Same result as loadFilteredDrawable. Both use slot 0.
	 */
	public static Drawable loadDimmedDrawable(String name, int filterType) {
		return loadFilteredDrawableAt(0, name, filterType);
	}
	
	public static Drawable loadDimmedDrawableAt(int filterId, String name, int filterType) {
		return loadFilteredDrawableAt(filterId, name, filterType);
	}
		
	public static Drawable loadFilteredDrawableAt(int filterId, String name, int filterType) {
		// DrawableLoader is asked not to apply its own filter, so the state filter set below is
		// the only one. createDrawable never returns null, so setColorFilter is always reachable.
		Drawable drawable = DrawableLoader.loadDrawableMaybeFilter(name, true);
		// filterType selects the state: 0 normal, 1 pressed, 2 checked, 3 disabled, 4 extra. Any
		// other value, or a null slot, returns the drawable unfiltered.
		switch (filterType) {
			case 0:
				if (normalFilters[filterId] != null) {
					drawable.setColorFilter(normalFilters[filterId]);
				}
				break;
			case 1:
				if (pressedFilters[filterId] != null) {
					drawable.setColorFilter(pressedFilters[filterId]);
				}
				break;
			case 2:
				if (checkedFilters[filterId] != null) {
					drawable.setColorFilter(checkedFilters[filterId]);
				}
				break;
			case 3:
				if (disabledFilters[filterId] != null) {
					drawable.setColorFilter(disabledFilters[filterId]);
				}
				break;
			case 4:
				if (extraFilters[filterId] != null) {
					drawable.setColorFilter(extraFilters[filterId]);
				}
				break;
		}
		return drawable;			
	}
	
	public static Drawable createToggleDrawable(String name, boolean checkedSupport) {
		return createToggleDrawableAt(0, name, checkedSupport);
	}
		
	public static Drawable createToggleDrawableAt(int filterId, String name, boolean checkedSupport) {
		// The filters go to FilterStateDrawable in the order normal, disabled, extra. It swaps
		// among them as the state changes, so one bitmap serves every state.
		StateListDrawable drawable = new FilterStateDrawable(normalFilters[filterId], disabledFilters[filterId], extraFilters[filterId]);
		Drawable baseDrawable = DrawableLoader.loadDrawable(name);
		// StateListDrawable uses the first state that matches, so the wildcard entry has to be
		// added last or it would shadow the others.
		drawable.addState(checkedSupport ? checkedStateSet : pressedStateSet, baseDrawable);
		drawable.addState(disabledStateSet, baseDrawable);
		drawable.addState(StateSet.WILD_CARD, baseDrawable);
	    return drawable;
	}
	
	/**
	 * Returns first unchanged when second is null (first may itself be null). Otherwise it stacks
	 * first, when present, under second.
	 */
	public static Drawable layerDrawables(Drawable first, Drawable second) {
		if (second != null) {
			Drawable drawable;
			boolean alphaNotOpaque = DrawableLoader.alpha < 255;
			// second is known to be non-null here, so the array holds 1 or 2 layers.
			Drawable[] layers = new Drawable[(first != null ? 1 : 0) + (second != null ? 1 : 0)];
			int i = 0;
			if (first != null) {
				layers[i++] = first;
			}
			if (second != null) {
				// Only when the global alpha is below 255 is second reset to opaque, so the top
				// layer is not drawn faded.
				if (alphaNotOpaque) {
					second.setAlpha(255);
				}
				layers[i++] = second;
			}
			drawable = new LayerDrawable(layers);
			return drawable;
		} else {
			return first;
		}
	}
	
}
