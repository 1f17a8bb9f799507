/*
 * Holds two static settings that the loader reads when it picks and opens its skin files. Both
 * stay at their initial values until the two init methods named above have run.
 */
package com.jalvilix.android.common.util;

import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Settings the drawable loader reads when it picks and opens its skin files: the screen density,
 * set by DisplayInfo.measure, and the opener of the file paths, set by DrawableLoader.init.
 */
public final class AppSettings {
	/**
	 * Until it is measured, this holds the framework's baseline density of 160.
	 */
	public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
	/**
	 * Null until set, so anything calling openStream must run after it is set.
	 */
	public static AssetLoader assetLoader;

	/**
	 * Opens "assets:" paths from the app's assets and any other path from the file system.
	 */
	public static final class AssetLoader {
		private final AssetManager assets;

		public AssetLoader(AssetManager assets) {
			this.assets = assets;
		}

		public InputStream openStream(String path) throws IOException {
			// The prefix is removed before the lookup, so "assets:skins/a.png" opens skins/a.png
			// from the assets.
			if (path.startsWith("assets:")) {
				return assets.open(path.substring("assets:".length()));
			}
			return new FileInputStream(path);
		}
	}
}
