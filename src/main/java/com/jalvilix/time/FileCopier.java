/*
 * Copies, deletes and renames plain files through java.io. Each failure becomes a RuntimeException
 * naming the paths, so callers handle no checked exceptions.
 */
package com.jalvilix.time;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations that throw unchecked exceptions when they fail.
 */
public final class FileCopier {

	public static void copy(String sourcePath, String targetPath) {
		try {
			InputStream in = new FileInputStream(sourcePath);
			try {
				OutputStream out = new FileOutputStream(targetPath);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					// The nested finally blocks close the output before the input, and each runs
					// even when the copy or the inner close throws. An existing target is
					// overwritten.
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("ERROR: Unable to copy " + sourcePath + " to " + targetPath, e);
		}
	}

	/**
	 * Deletes the file or empty directory; with recursive set, a directory's content goes first.
	 */
	public static void delete(String path, boolean recursive) {
		File file = new File(path);
		// Children are deleted depth-first, because File.delete fails on a non-empty directory.
		if (recursive && file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles gives null for an unreadable directory. In that case only the directory's
			// own delete is tried.
			if (children != null) {
				for (File child : children) {
					delete(child.getAbsolutePath(), true);
				}
			}
		}
		// A non-recursive call on a non-empty directory ends here with the exception.
		if (!file.delete()) {
			throw new RuntimeException("ERROR: Unable to delete " + path);
		}
	}

	public static void renameFile(String sourcePath, String targetPath) {
		if (!new File(sourcePath).renameTo(new File(targetPath))) {
			throw new RuntimeException("ERROR: Unable to rename " + sourcePath + " to " + targetPath);
		}
	}
}
