/*
 * Loads skin bitmaps from asset directories chosen for the screen's size and density, caches them
 * by name, and wraps them as plain, nine-patch or state-list drawables with the global alpha and
 * color filter. init must run first: it sets the Resources, the asset loader, the directories and
 * the sampling options that every later load reads. clearCache and reset free the cached bitmaps
 * and return the loader to its uninitialized state.
 */
package com.jalvilix.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DrawableLoader {
	public static int alpha = 255;
	/**
	 * Maps a name (with a PORT_ or LAND_ prefix for nine-patches) to its decoded Bitmap. Entries
	 * are shared by every drawable built from them until clearCache or removeCached recycles them.
	 */
	private static HashMap bitmapCache = new HashMap();
	public static int skinVariant = 1;
	public static boolean grayscale = false;
	/**
	 * 0 to 3 stand for xxhires, xhires, hires and midres, as chosen in init. -1 means init has not
	 * chosen one.
	 */
	public static int densityIndex = -1;
	public static int forcedDensity = -1;
	/**
	 * Set in init from the long screen side: 1 for the largest screens, up to 5 for 700 px or
	 * less.
	 */
	private static int scaleLevel = -1;
	private static ColorFilter colorFilter = null;
	public static int filterColor = 0;
	private static Resources resources = null;
	public static int sampleSizeMode = -1;
	/**
	 * Non-null only when init chose sample size 2. It is applied to ordinary bitmaps but never to
	 * nine-patches.
	 */
	private static BitmapFactory.Options decodeOptions = null;
	private static int sdkVersion = android.os.Build.VERSION.SDK_INT;
	// asset directories
	private static String xxhiresDir;
	private static String xhiresDir;
	private static String hiresDir;
	private static String midresDir;
	private static String fallbackXxhiresDir;
	private static String fallbackXhiresDir;
	private static String fallbackHiresDir;
	private static String fallbackMidresDir;
	private static String currentDir;
	private static String currentFallbackDir;
	private static String ninePatchXxhiresDir;
	private static String ninePatchXhiresDir;
	private static String ninePatchHiresDir;
	private static String ninePatchMidresDir;
	private static String ninePatchLoresDir;
	private static String fallbackNinePatchXxhiresDir;
	private static String fallbackNinePatchXhiresDir;
	private static String fallbackNinePatchHiresDir;
	private static String fallbackNinePatchMidresDir;
	private static String fallbackNinePatchLoresDir;
	private static String portraitNinePatchDir;
	private static String landscapeNinePatchDir;
	private static String portraitFallbackNinePatchDir;
	private static String landscapeFallbackNinePatchDir;
	private static int portraitScale;
	private static int landscapeScale;
	/**
	 * One Rect shared by every NinePatchDrawable this class creates.
	 */
	private static final Rect paddingRect = new Rect();
	private static final int[] pressedState = new int[] { android.R.attr.state_pressed }; 
    private static final int[] checkedState = new int[] { android.R.attr.state_checked }; 
    private static final int[] disabledState = new int[] { -android.R.attr.state_enabled }; 

	/**
	 * Grayscale mode overrides the color. Opaque black adds nothing to an add-only lighting
	 * filter, so it means "no filter".
	 */
	public static void setFilterColor(int color) {
		filterColor = color;
		if (grayscale) {
			colorFilter = ColorTheme.desaturateFilter;
		} else if (filterColor == 0xff000000) {
        	colorFilter = null;
        } else {
        	colorFilter = new LightingColorFilter(0x00ffffff, color); 
        }
	}
	
	/**
	 * Returns whether bitmaps are decoded with a sample size.
	 */
	public static boolean isSampled() {
		return decodeOptions != null;
	}
	
	/**
	 * Every exception thrown during setup is swallowed, so a failure partway leaves whatever
	 * fields were already set.
	 */
	protected static void init(Class stringConstantsClass, String bundleLocation, Context context) {
		resources = context.getResources();
		AppSettings.assetLoader = new AppSettings.AssetLoader(context.getAssets());
		try {
			// A non-blank bundleLocation skips all density and nine-patch selection and only
			// points currentDir at the bundle.
			if (bundleLocation == null || bundleLocation.trim().length() <= 0) {
				// here we set the right theme and screen density only if we're not using a skin bundle
				applySkinVariant(skinVariant);
				
				int mapScaleLevel;
				if (forcedDensity != -1) {
					mapScaleLevel = forcedDensity;
				} else if (DisplayInfo.sizeClass != 2 && AppSettings.densityDpi > 160) {
					if ((DisplayInfo.sizeClass == 1 && DisplayInfo.longSide < 1500) || AppSettings.densityDpi < 200) {
						mapScaleLevel = 2; // hires
					} else if (DisplayInfo.longSide >= 2300 && AppSettings.densityDpi > 255) {
						mapScaleLevel = 0; // xxhires
					} else {
						mapScaleLevel = 1; // xhires
					}
				} else {
					mapScaleLevel = 3; // midres
				}
				if (mapScaleLevel == 3) {
					currentDir = midresDir;
					currentFallbackDir = fallbackMidresDir;
					densityIndex = 3;
				} else if (mapScaleLevel == 2) {
					currentDir = hiresDir;
					currentFallbackDir = fallbackHiresDir;
					densityIndex = 2;
				} else if (mapScaleLevel == 1) {
					currentDir = xhiresDir;
					currentFallbackDir = fallbackXhiresDir;
					densityIndex = 1;
				} else {
					currentDir = xxhiresDir;
					currentFallbackDir = fallbackXxhiresDir;
					densityIndex = 0;
				}
				
				// sample size 2 when requested, or by default on large screens of moderate density
				if (sampleSizeMode == 2 || (forcedDensity == -1 && sampleSizeMode == -1 && 
						DisplayInfo.longSide > 2300 && AppSettings.densityDpi <= 384)) {
					decodeOptions = new BitmapFactory.Options();
					decodeOptions.inSampleSize = 2;
				} else { 
					decodeOptions = null;
				}
			
				// Only the long screen side decides the nine-patch sets. For the 2400 px example
				// the last branch applies: portrait scale 5, landscape scale 4, scaleLevel 1.
				if (DisplayInfo.longSide <= 700) {
					portraitNinePatchDir = ninePatchLoresDir;
					portraitFallbackNinePatchDir = fallbackNinePatchLoresDir;
					portraitScale = 1;
					landscapeNinePatchDir = ninePatchLoresDir;
					landscapeFallbackNinePatchDir = fallbackNinePatchLoresDir;
					landscapeScale = 1;
					scaleLevel = 5;
				} else if (DisplayInfo.longSide <= 1024) {
					portraitNinePatchDir = ninePatchMidresDir;
					portraitFallbackNinePatchDir = fallbackNinePatchMidresDir;
					portraitScale = 1;
					landscapeNinePatchDir = ninePatchLoresDir;
					landscapeFallbackNinePatchDir = fallbackNinePatchLoresDir;
					landscapeScale = 1;
					scaleLevel = 4;
				} else if (DisplayInfo.longSide < 1500) {
					portraitNinePatchDir = ninePatchHiresDir;
					portraitFallbackNinePatchDir = fallbackNinePatchHiresDir;
					portraitScale = 2;
					landscapeNinePatchDir = ninePatchMidresDir;
					landscapeFallbackNinePatchDir = fallbackNinePatchMidresDir;
					landscapeScale = 1;
					scaleLevel = 3;
				} else if (DisplayInfo.longSide < 2300) {
					portraitNinePatchDir = ninePatchXhiresDir;
					portraitFallbackNinePatchDir = fallbackNinePatchXhiresDir;
					portraitScale = 4;
					landscapeNinePatchDir = ninePatchHiresDir;
					landscapeFallbackNinePatchDir = fallbackNinePatchHiresDir;
					landscapeScale = 2;
					scaleLevel = 2;
				} else {
					portraitNinePatchDir = ninePatchXxhiresDir;
					portraitFallbackNinePatchDir = fallbackNinePatchXxhiresDir;
					portraitScale = 5;
					landscapeNinePatchDir = ninePatchXhiresDir;
					landscapeFallbackNinePatchDir = fallbackNinePatchXhiresDir;
					landscapeScale = 4;
					scaleLevel = 1;
				}
				
				// Bitmaps for every constant whose name does not start with "rinit_" are decoded
				// now, so later lookups hit the cache. The constants are read by
				// StringConstantsReader.
				List constants = StringConstantsReader.readStringConstants(stringConstantsClass);
				String key;
				Iterator iterator = constants.iterator();
				while (iterator.hasNext()) {
					key = (String)iterator.next();
					if (!key.startsWith("rinit_")) {
						loadBitmap(key, true);
					}
				}
			} else {
				// Only currentDir is changed here; the fallback and nine-patch directories keep
				// whatever values they had.
				currentDir = bundleLocation + "/";
			}
		} catch (Exception exc) {
			
		}
	}
	
	/**
	 * Returns the nine-patch resolution scale for the current activity orientation.
	 */
	public static int getScaleLevel() {
		if (!AppState.tabletLayout) {
			return landscapeScale;
		} else {
			return portraitScale;
		}
	}

	/**
	 * The theme name is fixed to "default", and both the primary and the fallback sets are built
	 * from it, so each primary path equals its fallback path. Paths carry the "assets:" prefix
	 * that AppSettings.assetLoader opens.
	 */
	static void applySkinVariant(int skinVariant) {
		String themeName = "default";
		String themeDirName = themeName;
			
		fallbackXxhiresDir = "assets:" + "skins/" + themeDirName + "/std/xxhires/";
		fallbackXhiresDir = "assets:" + "skins/" + themeDirName + "/std/xhires/";
		fallbackHiresDir = "assets:" + "skins/" + themeDirName + "/std/hires/";
		fallbackMidresDir = "assets:" + "skins/" + themeDirName + "/std/midres/";
		
		fallbackNinePatchXxhiresDir = "assets:" + "skins/" + themeDirName + "/9p/xxhires/";
		fallbackNinePatchXhiresDir = "assets:" + "skins/" + themeDirName + "/9p/xhires/";
		fallbackNinePatchHiresDir = "assets:" + "skins/" + themeDirName + "/9p/hires/";
		fallbackNinePatchMidresDir = "assets:" + "skins/" + themeDirName + "/9p/midres/";
		fallbackNinePatchLoresDir = "assets:" + "skins/" + themeDirName + "/9p/lores/";
				
		String skinBaseDirEntry = "assets:" + "skins/" + themeName;
		xxhiresDir = skinBaseDirEntry + "/std/xxhires/";
		xhiresDir = skinBaseDirEntry + "/std/xhires/";
		hiresDir = skinBaseDirEntry + "/std/hires/";
		midresDir = skinBaseDirEntry + "/std/midres/";

		ninePatchXxhiresDir = skinBaseDirEntry + "/9p/xxhires/";
		ninePatchXhiresDir = skinBaseDirEntry + "/9p/xhires/";
		ninePatchHiresDir = skinBaseDirEntry + "/9p/hires/";
		ninePatchMidresDir = skinBaseDirEntry + "/9p/midres/";
		ninePatchLoresDir = skinBaseDirEntry + "/9p/lores/";
		
	}
	
	public static Bitmap loadBitmap(String name, boolean portraitMode) {
		Bitmap bitmap = null;
		boolean isNinePatch = name.endsWith(".9.png");
		String key;
		if (isNinePatch) {
			// One condition picks both the key prefix and (below) the directory pair, so each
			// cached nine-patch always came from one directory set. Plain bitmaps are keyed by
			// bare name.
			key = (!AppState.tabletLayout) && portraitMode ? "PORT_" + name : "LAND_" + name;
		} else {
			key = name; 
		}

		// HashMap returns null both for a missing key and for a stored null. A name that failed to
		// load is therefore tried again on every call.
		bitmap = (Bitmap)bitmapCache.get(key);
		if (bitmap == null) {
			String path;
			if (isNinePatch) {
				path = (!AppState.tabletLayout) && portraitMode ? landscapeNinePatchDir + name : portraitNinePatchDir + name;
			} else {
				path = currentDir + name;
			}
			InputStream stream = null;
			try {
				stream = AppSettings.assetLoader.openStream(path);
				// Nine-patches are decoded at full size, without decodeOptions. Other bitmaps use
				// inSampleSize 2 when init set it.
				bitmap = BitmapFactory.decodeStream(stream, null, isNinePatch ? null : decodeOptions);
				stream.close();
			} catch (Exception exc1) {
				try {
					if (stream != null) {
						stream.close();
					}
					// Any failure on the primary path, whether open or decode, retries once in the
					// matching fallback directory. If that also fails, bitmap stays null.
					if (isNinePatch) {
						path = (!AppState.tabletLayout) && portraitMode ? landscapeFallbackNinePatchDir + name : portraitFallbackNinePatchDir + name;
					} else {
						path = currentFallbackDir + name;
					}
					try {
						// fallback
						stream = AppSettings.assetLoader.openStream(path);
						bitmap = BitmapFactory.decodeStream(stream, null, isNinePatch ? null : decodeOptions);
						stream.close();
					} catch (Exception exc2) {
						if (stream != null) {
							stream.close();
						}
					} 
				} catch (IOException exc3) {
				}
			}
			// The result is stored even when it is null.
			bitmapCache.put(key, bitmap);
		}
		return bitmap;
	}

	public static Drawable loadDrawable(String name) {
		return createDrawable(name, false, true);
	}
	
	public static Drawable loadDrawableMaybeFilter(String name, boolean doNotFilter) {
		return createDrawable(name, doNotFilter, true);
	}
	
	public static Drawable loadAsset(String name, boolean doNotFilter) {
		return createDrawable(name, doNotFilter, true);
	}
	
	public static Drawable createDrawable(String name, boolean doNotFilter, boolean portraitMode) {
		Drawable drawable = null;
		Bitmap bitmap = loadBitmap(name, portraitMode);
		// A missing bitmap still yields an empty BitmapDrawable, so callers can call setAlpha and
		// setColorFilter without a null check.
		if (bitmap == null) {
			drawable = new BitmapDrawable(null, bitmap);
		} else {
			byte[] chunk = bitmap.getNinePatchChunk();
			// A bitmap counts as a nine-patch only when its decoded chunk is valid. A ".9.png"
			// name alone is not enough.
			if (NinePatch.isNinePatchChunk(chunk)) {
				drawable = new NinePatchDrawable(resources, bitmap, 
						chunk, paddingRect, null);      
			} else {
				drawable = new BitmapDrawable(resources, bitmap);
			}
		}
		// doNotFilter skips both the global alpha and the global filter, so callers can apply
		// their own filter.
		if (!doNotFilter) {
			drawable.setAlpha(alpha);
			drawable.setColorFilter(colorFilter);
		}
		
		return drawable;
	}

	@SuppressLint("NewApi")
	public static Drawable getResourceDrawable(int resourceId) {
		// Needs init to have set resources first; after reset, resources is null and this call
		// would fail.
		if (sdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			return resources.getDrawable(resourceId, null);
		} else {
			return resources.getDrawable(resourceId);
		}
	}
	
	/**
	 * The child drawables are loaded unfiltered, and alpha and filter are then set once on the
	 * container, which passes them to its children.
	 */
	public static Drawable createStateDrawable(String first, String second, boolean checkedSupport) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(checkedSupport ? checkedState : pressedState, 
                loadDrawableMaybeFilter(first, true));
        drawable.addState(StateSet.WILD_CARD, 
                loadDrawableMaybeFilter(second, true));
        drawable.setAlpha(alpha);
        drawable.setColorFilter(colorFilter);
        return drawable;
    }
	
	public static Drawable createStateDrawableFiltered(String first, String second, boolean checkedSupport, boolean doNotFilter) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(checkedSupport ? checkedState : pressedState, 
                loadDrawableMaybeFilter(first, true));
        drawable.addState(StateSet.WILD_CARD, 
                loadDrawableMaybeFilter(second, true));
        if (!doNotFilter) {
        	drawable.setAlpha(alpha);
	        drawable.setColorFilter(colorFilter);
        }
        return drawable;
    }
	
	// Other names and forms under which callers build the state drawables.
	
	public static Drawable createStateDrawable(String first, String second, boolean checkedSupport, boolean doNotFilter) {
		return createStateDrawableFiltered(first, second, checkedSupport, doNotFilter);
	}
	
	public static Drawable createFlaggedStateDrawable(String first, String second, boolean checkedSupport, boolean doNotFilter) {
		return createStateDrawableFiltered(first, second, checkedSupport, doNotFilter);
	}
	
	public static Drawable createStateDrawable(String first, String second, String third, boolean checkedSupport) {
		return createTriStateDrawable(first, second, third, checkedSupport);
	}
	
	public static Drawable createStateDrawableWithDisabled(String first, String second, String third, boolean checkedSupport) {
		return createTriStateDrawable(first, second, third, checkedSupport);
	}
	
	/**
	 * Order sets priority: first for pressed or checked, third for disabled, then second for
	 * everything else. So a disabled view that is also pressed shows first.
	 */
	public static Drawable createTriStateDrawable(String first, String second, String third, boolean checkedSupport) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(checkedSupport ? checkedState : pressedState, 
                loadDrawableMaybeFilter(first, true));
        drawable.addState(disabledState, 
                loadDrawableMaybeFilter(third, true));
        drawable.addState(StateSet.WILD_CARD, 
                loadDrawableMaybeFilter(second, true));
        drawable.setAlpha(alpha);
        drawable.setColorFilter(colorFilter);
        return drawable;
    }
	
	/**
	 * Every cached bitmap is recycled, so any drawable still wrapping one must not be drawn
	 * afterwards.
	 */
	public static void clearCache() {
		Iterator iterator = bitmapCache.entrySet().iterator();
		Bitmap bitmap;
		while (iterator.hasNext()) {
			Map.Entry entry =  (Map.Entry)iterator.next();
			bitmap = (Bitmap)entry.getValue();
	       	if (bitmap != null) {
	       		bitmap.recycle();
	       	}
		}
		bitmapCache.clear();
    }
	
	public static void removeCached(String name) {
		// Nine-patch entries are stored under PORT_ or LAND_ keys, so a bare ".9.png" name could
		// never match and is left alone.
		if (!name.endsWith(".9.png")) {
			Bitmap bitmap = (Bitmap)bitmapCache.get(name);
		    if (bitmap != null) {
		    	bitmapCache.remove(name);
		    	bitmap.recycle();
		    }
		}
	}
	
	/**
	 * After this, init must run again before any load or getResourceDrawable call.
	 */
	public static void reset() {
		clearCache();
		forcedDensity = -1;
		resources = null;
	}
	
}
