/*
 * The checks run in a fixed order: a missing instant recording, output no longer being recorded,
 * more than 15 seconds of silence, then the free-space test. At most one runnable is posted per
 * tick.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.timing.TickListener;

// Checks the instant recording state and posts the matching reaction to the host's handler.
class StartChecksListener implements TickListener {
	final StompHost host;
	StartChecksListener(StompHost host) {
		this.host=host;
	}
	@Override
	public void onTick() {
		ExportSettings recording=host.audioEngineRef.getInstantRecording();
		if(recording==null) {
			host.handler.post(new ShowErrorRunnable(this));
		}
		else if(!host.audioEngineRef.isRecordingOutput()) {
			host.handler.post(new ShowMessageRunnable(this));
		}
		else if(AudioSession.audioConfig.writer.getSilentBytes()/recording.bytesPerSecond()>15) {
			host.handler.post(new ShowWarningRunnable(this));
		}
		else {
			// Exceptions here are swallowed, so a failed free-space read posts nothing on this
			// tick.
			try {
				int samples=recording.samplesPerChannel;
				int freeMb=ExternalStorage.getFreeSpaceMb();
				if(samples-freeMb>samples/3) {
					host.handler.post(new ShowNoticeRunnable(this));
				}
			} catch(Exception ex) {}
		}
	}
}
