/*
 * Handles the path picked for an instrument export. After closing the host's dialogs it reads the
 * preference showStartInstExpConfirm, which defaults to true. When it is set, a confirmation
 * dialog is shown, and its StartInstrumentCallback later fills in the settings and starts
 * recording. Otherwise the settings are filled in and startRealTimeRecording is called at once.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class PromptedFileChosenListener implements ItemSelectListener {
	final StompHost host;
	final Resources res;
	final ExportSettings sample;
	PromptedFileChosenListener(StompHost host,
	                           Resources res,
	                           ExportSettings sample) {
		this.host=host;
		this.res=res;
		this.sample=sample;
	}
	@Override
	public void onItemSelected(String path) {
		host.closeAllDialogs();
		SharedPreferences shPrefs=PreferenceManager.getDefaultSharedPreferences(host.activity);
		String key="showStartInstExpConfirm";
		if(shPrefs.getBoolean(key,true)) {
			String title=res.getString(StringIds.startInstExpConfirmTitle,res.getString(StringIds.instExpLabel));
			String message=res.getString(StringIds.startInstExpConfirmMessage,res.getString(StringIds.instExpLabel),15);
			// The path travels into the callback because label and folder are only set once that
			// callback runs.
			ScreenBase.showMessageDialog(host.activity,title,message,key,new StartInstrumentCallback(this,path),false);
		}
		else {
			sample.label=SoundFolders.getBaseName(path);
			sample.folder=SoundFolders.getParentPath(path);
			host.startRealTimeRecording(sample);
		}
	}
}
