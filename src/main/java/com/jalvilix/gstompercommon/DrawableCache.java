/*
 * Keeps one decoded background bitmap in static fields and makes a new drawable over it for each
 * screen. setBackgroundPath and reset only drop the cached state. getBitmap decodes on its first
 * call after that and remembers the result, null included. createDrawable wraps the result, or
 * falls back to a colour. The filter colour can change at any time and affects only drawables made
 * afterwards.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.util.DrawableLoader;

/**
 * The background picture of the screens: chosen by path (a skin asset name or a picture file of
 * the user), decoded once and handed out as a new drawable to each screen, tinted by the
 * background filter colour of the design.
 */
public final class DrawableCache
{
	/**
	 * Background picture of the built-in designs.
	 */
	public static final String defaultBackground = Skins.background;

	/**
	 * Opaque black adds nothing, as for the filter colour of DrawableLoader.
	 */
	private static int filterColor = 0xff000000;
	private static String backgroundPath = null;
	private static Bitmap backgroundBitmap = null;
	private static boolean loaded = false;

	private DrawableCache()
	{
	}

	/**
	 * Chooses the background picture; it is decoded on the next createDrawable.
	 */
	public static void setBackgroundPath(String path)
	{
		backgroundPath = path;
		backgroundBitmap = null;
		loaded = false;
	}

	/**
	 * Drops the background picture, so the screens get a plain background of the filter colour.
	 */
	public static void reset()
	{
		setBackgroundPath(null);
	}

	/**
	 * Sets the colour added to the background picture, or the colour of the plain background.
	 */
	public static void setFilterColor(int color)
	{
		filterColor = color;
	}

	/**
	 * A file path (starting with '/') is read from storage, any other name from the skin assets.
	 * A picture that can't be read leaves the plain background.
	 */
	private static Bitmap getBitmap()
	{
		if (!loaded)
		{
			// Set before decoding, so a picture that fails is not tried again for every screen,
			// only after the next setBackgroundPath.
			loaded = true;
			if (backgroundPath != null)
			{
				try
				{
					if (backgroundPath.startsWith("/"))
					{
						// decodeFile returns null for a file it cannot read or decode, which then
						// counts as no picture.
						backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);
					}
					else
					{
						backgroundBitmap = DrawableLoader.loadBitmap(backgroundPath, true);
					}
				}
				catch (Exception e)
				{
					backgroundBitmap = null;
				}
			}
		}
		return backgroundBitmap;
	}

	/**
	 * A new drawable each call, so every screen can size its own; the decoded picture is shared.
	 */
	public static Drawable createDrawable(Resources res)
	{
		Bitmap bitmap = getBitmap();
		if (bitmap == null)
		{
			return new ColorDrawable(filterColor);
		}

		Drawable drawable = new BitmapDrawable(res, bitmap);
		if (filterColor != 0xff000000)
		{
			// The multiplier 0x00ffffff keeps every colour channel, and the red, green and blue of
			// the filter colour are added, clamped at 255: with 0xff303030, a channel of 0x80
			// becomes 0xb0.
			drawable.setColorFilter(new LightingColorFilter(0x00ffffff, filterColor));
		}
		return drawable;
	}
}
