/*
 * Reports external storage state and free space through Environment and StatFs. Every call reads
 * the current state, and nothing is cached.
 */
package com.jalvilix.android.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class ExternalStorage {

	public static boolean isExternalStorageWritable(Context context) {
		String state;
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		// From Android 6.0 a missing runtime grant means no write access, whatever the mount
		// state.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
    			context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
		    mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		    mExternalStorageWriteable = false;
		} else {
		    // any other state: we can neither read nor write
		    mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		// Only the MEDIA_MOUNTED state gives true; a read-only mount gives false.
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}
	
	public static final File getExternalStorageDir() {
		return Environment.getExternalStorageDirectory();
	}
	
	@SuppressWarnings("deprecation")
	public static File getRootDir() {
		return getExternalStorageDir();
	}

	public static int getFreeSpaceMb() {
		int m = 1048576;
		long space;
		StatFs stat = createStatFs();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			long blockSize = stat.getBlockSizeLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			// Bytes equal available blocks times block size, computed in long. For example,
			// 2,621,440 blocks of 4096 bytes is 10 GiB, which gives 10240 MB.
			space = availableBlocks * blockSize;
		} else {		
			// The int getters are used before JELLY_BEAN_MR2. Their values are widened to long so
			// the product cannot overflow.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			space = availableBlocks * blockSize;
		}
		// Integer division rounds down to whole megabytes.
		return (int)(space / m);
	}
	    
	private static StatFs createStatFs() {
		return new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
}
