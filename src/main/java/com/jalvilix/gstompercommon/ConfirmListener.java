/*
 * Dialog click handler that exports a single sound through exportSampleWithParams, or an empty
 * selection when index is -1.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
    final StompHost host;
    final int index;
    final boolean isAudio;
    ConfirmListener(StompHost host, int index, boolean isAudio) {
        this.host=host;
        this.index=index;
        this.isAudio=isAudio;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int loops[]=new int[0];
		int sounds[]=(index==-1)?new int[0]:new int[] {index};
        // The clicked button's which value goes in as the choice, and loops is empty on every
        // call.
        host.exportSampleWithParams(null,3,true,null,loops,sounds,which,isAudio,1,false);
    }
}
