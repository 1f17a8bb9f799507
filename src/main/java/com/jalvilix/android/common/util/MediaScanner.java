/*
 * Asks the system media scanner to index one file. startScan connects, the connection callback
 * scans the stored path with no MIME type, and the completion callback disconnects.
 */
package com.jalvilix.android.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection scanner;
	private String filePath;

	public MediaScanner(Context context, String path) {
		filePath = path;
		scanner = new MediaScannerConnection(context, this);
	}

	public void startScan() {
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(filePath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
	}

}
