/*
 * Startup activity. If audio is already ready it goes straight to a main activity; otherwise it
 * shows a splash, resets device state and loads preferences, then reaches setupData directly below
 * API 23 or through the permission helper. setupData starts a progress poller and DemoLoaderTask,
 * whose result codes arrive on an InitHandler bound to this activity; code 99 calls
 * launchMain(true). The demo file helpers all work inside a demo folder under the synth patterns
 * directory, and each one swallows runtime failures.
 */
package com.jalvilix.vabeast;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.LicenseChecker;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.time.FileCopier;
import com.jalvilix.gstompercommon.BaseInitActivity;
import com.jalvilix.gstompercommon.DeviceCapabilities;
import com.jalvilix.gstompercommon.GstomperBaseActivity;

import java.io.File;

public class GstomperInit extends BaseInitActivity {

	
	/**
	 * doFill is true only after a fresh init, when the handler calls in. Only then are the
	 * sequencer marked clean, the interstitial refreshed and autosave checked. A VIEW intent's URI
	 * is queued for the main activity in both cases.
	 */
	void launchMain(boolean doFill) {
		
		if (doFill) {
			
			sequencer.markClean();
			
			getGstApp().refreshInterstitial();
			GstomperBaseActivity.checkAutoSave(getPackageName());
		}

		Intent _url_intent = getIntent();
		// Only VIEW intents whose data has a non-null scheme are forwarded, together with the
		// intent's MIME type and doFill.
		if ((_url_intent != null) && (_url_intent.getAction() == Intent.ACTION_VIEW)) {
			
			Uri data = _url_intent.getData();
			if (data != null) {

				String scheme = data.getScheme();
				if (scheme != null) {
					
					GstomperBaseActivity.setPendingUri(data, _url_intent.getType(), doFill);
				}
			}
		}
		
		finishActivity();

		// The tablet flag picks the portrait main activity; otherwise the landscape one starts.
		@SuppressWarnings("rawtypes")
		Class nextClass = AppState.tabletLayout ? 
				GstomperMainPortrait.class : GstomperMainLandscape.class;
		startActivity(new Intent(this, nextClass));
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Saved state is not handed to the superclass.
		super.onCreate(null);
		
		// When the audio session is already up, init is skipped and launchMain runs without the
		// doFill steps.
		if (AudioSession.isReady()) {
			
			launchMain(false);
		} else {
			
	    	setContentView(createContentView());
			
	        setupUi();
		}
	}

	/**
	 * Creates the demo folder if it is absent. The result of mkdirs is not checked, and runtime
	 * errors are swallowed.
	 */
	void initSkins() {
		
		// Ensure the demo directory exists

		try {
			
			File baseDir = StorageDirs.getSynthPatternsDir();
	
			File skinDir = new File(baseDir.getAbsolutePath() 
									+ "/" + "demo");
			if (!skinDir.exists())
				skinDir.mkdirs();
		} catch (RuntimeException e) {
			
			
		}
	}

	
	/**
	 * Removes an existing demo copy so that the next copyDemoFile call writes a fresh one from the
	 * assets.
	 */
	void deleteDemoFile(String fileName) {
		
		try {
			
			File baseDir = StorageDirs.getSynthPatternsDir();
	
			String fullPath = baseDir.getAbsolutePath() 
								+ "/" + "demo" + "/" + fileName;
			File file = new File(fullPath);
			if (file.exists()) {
				
				FileCopier.delete(fullPath, false);
			}
		} catch (RuntimeException e) {
			
			
		}
	}
	
	
	/**
	 * Copies a bundled asset into the demo folder only when no file of that name exists, so an
	 * existing copy stays untouched.
	 */
	void copyDemoFile(String fileName) {
		
		try {
			
			File baseDir = StorageDirs.getSynthPatternsDir();
	
			String fullPath = baseDir.getAbsolutePath() 
								+ "/" + "demo" + "/" + fileName;
			File file = new File(fullPath);
			if (!file.exists()) {
				
				String assetPath = "assets:demo" + "/" + fileName;
				AudioSession.host.copyAsset(assetPath, fullPath);
			}
		} catch (RuntimeException e) {
			
			
		}
	}
	
	
	@SuppressWarnings("static-method")
	@Override
	protected void setupUi() {
		
		Resources res = getResources();

		// Device state is reset, then marked active and low latency on every fresh init. MainPage
		// later reads the low-latency flag and clears it so its prompt task runs once.
		DeviceCapabilities.resetState();
		DeviceCapabilities.lowLatencyEnabled = true;
		DeviceCapabilities.setStateActive();
		
		// When the license check fails, the two ad unit ids from resources are passed to logEvent.
		if (!LicenseChecker.checkLicense(this)) {
			
			logEvent(res.getString(R.string.ad_unit_id), 
					 res.getString(R.string.interstitial_ad_unit_id));
        }
		
		loadPreferences(res.getString(R.string.app_name),
				res.getString(R.string.email),
				24, 12,
				true);
		
		loadSequencerPrefs();

		applyBackgrounds();

    	ScreenBase.setBackgroundCompat(findViewById(R.id.bgLabelAdd), 
    			DrawableLoader.loadDrawableMaybeFilter("rinit_bg_add_vabeast.png", true));
    	
		// On API 23 and above, the permission helper is initialised instead of calling setupData
		// directly.
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= 23)
			initPermissionHelper();
		else
			setupData();
	}

	
	@Override	
	protected void setupData() {
		
		Resources res = getResources();

    	initSplash(R.id.pgbInit, 6);

    	// Three things start here: a poller thread that advances progress every 200 ms, the loader
    	// thread that reports to joiner, and a task posted 200 ms later on joiner to show the
    	// progress UI.
    	Runnable pollerTask = new InitPollTask(this);
        new Thread(pollerTask).start();
        
        // The no-argument Handler binds to the looper of the thread running setupData, so the
        // loader's results are handled on that thread.
        Handler joiner = new InitHandler(this, res);
        
        Runnable loaderTask = new DemoLoaderTask(this, res, joiner);
        new Thread(loaderTask).start();

		Runnable starterTask = new InitStartTask(this);
        joiner.postDelayed(starterTask, 200);
	}
}
