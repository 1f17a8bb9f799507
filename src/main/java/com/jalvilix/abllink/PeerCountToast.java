/*
 * Runnable posted to the manager's Handler that cancels any toast still stored there and shows a
 * new one with the peer count formatted into a string resource. Every exception is swallowed, so a
 * failed cancel or lookup just shows nothing.
 */
package com.jalvilix.abllink;

import android.widget.Toast;

final class PeerCountToast implements Runnable {

	final int peerCount;

	PeerCountToast(int peerCount) {

		this.peerCount = peerCount;
	}

	public void run() {

		if (AblLinkManager.toast != null) {

			try {

				AblLinkManager.toast.cancel();

			} catch (Exception e) {

			}
		}

		try {

			AblLinkManager.toast = Toast.makeText(AblLinkManager.context, AblLinkManager.context.getResources().getString(ResourceIds.peersToastStringId, peerCount), Toast.LENGTH_SHORT);
			AblLinkManager.toast.show();

		} catch (Exception e) {

		}
	}
}
