/*
 * Worker half of ScrollingText. It waits until the view is shown, then feeds the text in batches
 * of up to 20 lines and waits after each post until the UI thread has appended the batch.
 */
package com.jalvilix.android.common.util;

import android.widget.TextView;

import com.jalvilix.timing.Sleeper;

import java.util.Scanner;

class TextFeeder implements Runnable {

	final ScrollingText owner;
	final TextView view;
	final String text;

	TextFeeder(ScrollingText owner, TextView view, String text) {
		this.owner = owner;
		this.view = view;
		this.text = text;
	}

	@Override
	public void run() {
		while (!view.isShown()) {
			Sleeper.sleep(100L);
		}
		boolean stop = false;
		Scanner textScanner = new Scanner(text);
		while(textScanner.hasNextLine()) {
			owner.lineBuffer.delete(0, owner.lineBuffer.length());
			for (int a = 0; a < 20; a++) {
				if (!textScanner.hasNextLine()) {
					break;
				}
				owner.lineBuffer.append(textScanner.nextLine() + "\n");
			}
			owner.lineReady = true;
			// If the view stopped being shown, the prepared batch is dropped and feeding ends
			// after a 200 ms pause.
			if (!view.isShown()) {
				Sleeper.sleep(200L);
				stop = true;
			}
			if (stop) {
				break;
			}
			view.post(owner.uiUpdater);
			// Waiting here keeps lineBuffer from being cleared while the UI thread is still
			// appending it.
			while (owner.lineReady) {
				Sleeper.sleep(100L);
			}
		}
		textScanner.close();
	}

}
