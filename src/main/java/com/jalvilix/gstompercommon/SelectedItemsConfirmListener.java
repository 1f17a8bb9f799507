/*
 * Confirm handler for the track chooser. It takes host.trackList and nulls the field, keeps the
 * chosen sounds whose harmonyBank group has an enabled source, and exports them by type. An empty
 * choice shows the noTracksSelected toast instead.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.util.collection.IntStack;

import java.util.ArrayList;

class SelectedItemsConfirmListener implements DialogInterface.OnClickListener {
	final StompHost host;
	final Resources res;
	final int slot;
	final boolean isAudio;
	SelectedItemsConfirmListener(StompHost host, Resources res, int slot, boolean isAudio) {
		this.host=host;
		this.res=res;
		this.slot=slot;
		this.isAudio=isAudio;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		ArrayList<Integer> list=host.trackList;
		host.trackList=null;
		if(!list.isEmpty()) {
			IntStack selection=new IntStack(list.size());
			for(int i=0;i<list.size();i++) {
				int sound=list.get(i).intValue();
				if(host.audioEngineRef.harmonyBank[sound].hasEnabledSource()) {
					selection.push(sound);
				}
			}
			// If no chosen track has an enabled source, exportByType still runs with an empty
			// array.
			host.exportByType(slot,selection.toArray(),isAudio);
		}
		else {
			String msg=res.getString(StringIds.noTracksSelected);
			Toast.makeText(host.activity,msg,Toast.LENGTH_LONG).show();
		}
	}
}
