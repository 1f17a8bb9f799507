/*
 * Prepares the app at startup on a background thread. It initialises audio, makes sure the demo
 * folder exists and copies demo files, and loads a default preset into the current voice when no
 * session was restored. Results reach the UI thread only as messages on the given handler: 0 for a
 * storage failure, 4 for an audio hardware failure, 3 for any other runtime failure during audio
 * init, and 99 when all steps finish. Each audio-init failure returns at once, so 99 is never sent
 * after an error code.
 */
package com.jalvilix.vabeast;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.jalvilix.android.common.util.CpuInfo;
import com.jalvilix.audio.AudioTrackException;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.library.SongData;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.library.StorageException;
import com.jalvilix.gstompercommon.DeviceCapabilities;

class DemoLoaderTask implements Runnable {

	final GstomperInit init;
	final Resources resources;
	final Handler handler;

	
	DemoLoaderTask(GstomperInit initActivity, Resources appRes, Handler joiner) {

		init = initActivity;
		resources = appRes;
		handler = joiner;
	}


	@Override
	public void run() {

		try {
    		
	    	init.initAudio(resources.getString(R.string.datapath));
		} catch (StorageException e) {
			
			// A storage failure carries no payload; InitHandler answers code 0 by showing the
			// permission dialog.
			handler.sendEmptyMessage(0);
			return;
    	} catch (AudioTrackException e) {
    		
    		// The audio exception travels in obj so the receiver can attach it to its error
    		// dialog.
    		Message msg = new Message();
    		msg.obj = e;
    		msg.what = 4;
    		handler.sendMessage(msg);
			return;
		} catch (RuntimeException e) {
    		
    		Message msg = new Message();
    		msg.obj = e;
    		msg.what = 3;
    		handler.sendMessage(msg);
			return;
		}
		
        // System.gc only requests a collection, and the VM may ignore the request.
        System.gc();
		System.gc();
		
		init.initSkins();
		
		// Devices scoring above 1.0 get the three full demo files; all others get only the single
		// variant.
		if (CpuInfo.getPerformanceScore() > 1.0f) {

			boolean proceed = false;

			// Preference read or write failures are swallowed and leave proceed false, so the
			// piano demo is then not deleted.
			try {
				SharedPreferences prefs =
						PreferenceManager.getDefaultSharedPreferences(init);
				int revCode = prefs.getInt("demoContentRevision", 0);
				// A stored revision below 6, including the default 0 on a first run, marks the
				// piano demo as outdated. Writing 6 makes the refresh happen once per install.
				if (revCode < 6) {
					
					proceed = true;
	
					try {
						
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("demoContentRevision", 6);
						editor.commit();
					} catch (Exception e) {
		
						// ignored
					}
				}
			} catch (Exception e) {

				// ignored
			}

			if (proceed) {
				
				// Deleting first makes the next line copy the piano demo again, because
				// copyDemoFile skips any file that already exists.
				init.deleteDemoFile("G-Stomper-VA-Beast-5-Piano-Demo.vap");
			}

			init.copyDemoFile("G-Stomper-VA-Beast-5-Piano-Demo.vap");
			init.copyDemoFile("G-Stomper-VA-Beast-5-Demo.vap");
			init.copyDemoFile("Demo-VA-Beast-441.vap");
		} else {
			
			init.copyDemoFile("Demo-VA-Beast-441-Single.vap");
		}
		
		// A default preset is loaded only when no previous session was restored, so a restored
		// session keeps its sound.
		if (!StepSequencer.isSessionRestored()) {
		try {
			
    	    // The same folder index supplies both the directory and the file extension of the
    	    // preset.
    	    SongData simpleSaw = SoundFolders.loadSampleData(
    	    		SoundFolders.joinPath(SoundFolders.getFolderPath
    	    				(11), 
							  "SimpleSaw PH" + SoundFolders.getFileExtension(
									  11)),
							  true, true, null);

    		int currentTrackIndex = init.sequencer.currentVoice;
	    		
       		NoteGridPart dstPart = init.sequencer.getCurrentPattern().
       				voices[currentTrackIndex];
			// The preset header goes into the current voice's part, then each sub-voice preset by
			// index. The loop reads as many preset voices as dstPart has.
			dstPart.copyFromPart(simpleSaw.header,
					currentTrackIndex);
			dstPart.pendingUpdate = false;
			for (int j = 0; j < dstPart.voices.length; j ++) {
				
				dstPart.voices[j].copyPresetFrom(
						simpleSaw.header.voices[j],
						j, currentTrackIndex);
			}

			// When the state flag is active, the pattern's control, master and both modulator
			// arrays are also overwritten. Those loops use the preset's array lengths as bounds.
			if (DeviceCapabilities.isStateActive()) {

				AudioSourceGroup dstGroup = init.sequencer.getCurrentPattern();

				dstGroup.control.backupAndCopyFrom(simpleSaw.meta);
				
				dstGroup.master.copyPresetFrom(simpleSaw.info);

    			for (int j = 0; j < simpleSaw.extras.length; j ++) {
    				
    				dstGroup.extraModulators[j].copyPresetFrom(
    						simpleSaw.extras[j],
    						j, -1);
    			}
    			for (int j = 0; j < simpleSaw.slots.length; j ++) {
    				
    				dstGroup.modulators[j].copyPresetFrom(
    						simpleSaw.slots[j],
    						j, -1);
    			}
			}

			// The clears below mirror the copies above one for one: the part, each voice and, when
			// the flag is active, the group pieces.
			dstPart.discardSavedState(true);
			for (int j = 0; j < dstPart.voices.length; j ++) {
				
				dstPart.voices[j].clearSaved();
			}
			
			if (DeviceCapabilities.isStateActive()) {

				AudioSourceGroup dstGroup = init.sequencer.getCurrentPattern();

				dstGroup.control.clearBackup();
				
				dstGroup.master.clearSaved();

    			for (InsertEffect ern : dstGroup.extraModulators) {
    				
    				ern.clearSaved();
    			}
    			for (InsertEffect crn: dstGroup.modulators) {
    				
    				crn.clearSaved();
    			}
			}
			
			// The preset's pools are cleared only after every copy from it is done; a failure
			// anywhere in this block is swallowed.
			simpleSaw.header.clearAllPools();
		} catch (RuntimeException e) {
			
			
		}
		}
		
		System.gc();
		System.gc();
		
		// Sent last, after all steps, including when the preset load failed silently; InitHandler
		// then launches the main screen.
		handler.sendEmptyMessage(99);
	}	
}
