/*
 * Opens, lists and copies the app's data, sending each path through assetPath either to the file
 * system or to the packaged assets. Every public reader and writer turns an IOException into a
 * RuntimeException that names the path, except list, which returns null. An instance holds only
 * the AssetManager, while the static writers work on plain files. copyAsset joins the two sides:
 * it opens the source with openDataStream and hands the stream to save, which closes it.
 */
package com.jalvilix.time;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the app's data. A path is either a file path or "root:rest" for a file in the
 * app's assets: "assets:rest" is read from the asset root, any other root from the asset folder of
 * that name, e.g. "factorysamples:TR-909/909 CP.wav" from "factorysamples/TR-909/909 CP.wav".
 */
public class DataModel {

	/**
	 * Taken from the context at construction and used only for "root:rest" paths. File paths never
	 * reach it.
	 */
	private final AssetManager assets;

	public DataModel(Context context) {
		assets = context.getAssets();
	}

	/**
	 * The path inside the assets of a "root:rest" path, or null for a file path.
	 */
	private static String assetPath(String path) {
		// A path counts as a file path when it has no colon, when the colon is its first
		// character, or when it starts with "/". So "/sdcard/a:b" stays a file path.
		int colon = path.indexOf(':');
		if (colon <= 0 || path.startsWith("/")) {
			return null;
		}
		String root = path.substring(0, colon);
		String rest = path.substring(colon + 1);
		// Trailing slashes are dropped, so "factorysamples:TR-909/" and "factorysamples:TR-909"
		// both give "factorysamples/TR-909".
		while (rest.endsWith("/")) {
			rest = rest.substring(0, rest.length() - 1);
		}
		if (root.equals("assets")) {
			return rest;
		}
		// An empty rest names the root folder itself: "factorysamples:" gives "factorysamples",
		// not a path ending in "/".
		return rest.length() == 0 ? root : root + "/" + rest;
	}

	public DataInputStream openDataStream(String path) {
		try {
			String asset = assetPath(path);
			// The stream is returned open, and the caller must close it, as readBytes and save do.
			InputStream in = (asset != null) ? assets.open(asset) : new FileInputStream(path);
			return new DataInputStream(in);
		} catch (IOException e) {
			throw new RuntimeException("ERROR: Unable to open " + path, e);
		}
	}

	/**
	 * Names of the entries of the folder, or null when it cannot be listed.
	 */
	public String[] list(String path) {
		String asset = assetPath(path);
		if (asset == null) {
			// File.list gives null when the path is not a directory or cannot be read. That
			// matches the null the asset branch returns on IOException.
			return new File(path).list();
		}
		try {
			return assets.list(asset);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A folder in the assets is an entry that has entries itself.
	 */
	public boolean isDirectory(String path) {
		String asset = assetPath(path);
		if (asset == null) {
			return new File(path).isDirectory();
		}
		String[] entries = list(path);
		// An asset file lists no entries, so it and an empty asset folder both give false.
		return entries != null && entries.length > 0;
	}

	public byte[] readBytes(String path) {
		DataInputStream in = openDataStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads to the end of the stream into memory, so the returned array holds the whole
			// file at once.
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("ERROR: Unable to read " + path, e);
		} finally {
			// Runs on both success and failure. If opening fails, the exception is thrown before
			// the try, so there is nothing to close.
			closeQuietly(in);
		}
	}

	/**
	 * Writes the asset to the file, creating its folder if needed.
	 */
	public void copyAsset(String assetPath, String filePath) {
		File parent = new File(filePath).getParentFile();
		if (parent != null) {
			// The result of mkdirs is not checked here. If the folder is still missing, opening
			// the output inside save throws instead.
			parent.mkdirs();
		}
		// The source goes through openDataStream, so assetPath may also be a plain file path. save
		// closes it.
		save(openDataStream(assetPath), filePath);
	}

	/**
	 * Returns the text as given. The texts passed here are hidden in the resources; they stay
	 * hidden, and no decoder is written for them.
	 */
	public String decode(String text) {
		return text;
	}

	public static DataOutputStream openOutputStream(String path, boolean append) {
		try {
			// Writes are buffered, so bytes reach the file only on flush or close. With append
			// false, an existing file is truncated.
			return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path, append)));
		} catch (IOException e) {
			throw new RuntimeException("ERROR: Unable to write " + path, e);
		}
	}

	public static void save(byte[] data, String path) {
		DataOutputStream out = openOutputStream(path, false);
		try {
			out.write(data);
			// Closing flushes the buffer, so a write error that only appears on flush still lands
			// in the catch.
			out.close();
		} catch (IOException e) {
			closeQuietly(out);
			throw new RuntimeException("ERROR: Unable to write " + path, e);
		}
	}

	/**
	 * Writes everything the source still holds to the file and closes the source.
	 */
	public static void save(InputStream source, String path) {
		DataOutputStream out = openOutputStream(path, false);
		try {
			copy(source, out);
			out.close();
		} catch (IOException e) {
			closeQuietly(out);
			throw new RuntimeException("ERROR: Unable to write " + path, e);
		} finally {
			// The source is closed on both the success and the failure path of the copy.
			closeQuietly(source);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8192-byte chunks until read returns -1. Neither stream is closed here; the
		// callers close them.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			// An IOException from close is dropped, so it cannot replace the exception the caller
			// is already throwing.
			c.close();
		} catch (IOException e) {
		}
	}
}
