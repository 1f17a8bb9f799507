/*
 * Dialog button handler that sets the owner's pattern state from the index, flag and value
 * captured at build time, always passing false as the last argument.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class RetryClickListener2 implements DialogInterface.OnClickListener {
	
	final StompHost owner;
	final int index;
	final boolean flag;
	final int value;
	
	RetryClickListener2(StompHost owner,
		int index,
	    boolean flag,
	    int value) {
		this.owner = owner;
		this.index = index;
		this.flag = flag;
		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.setPatternState(index, flag, value, false);
	}

}
