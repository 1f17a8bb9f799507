/*
 * Shows the toast when a bank copy finishes, with the option label and the comma-joined bank
 * hints. As a Handler created while handling the OK press, it handles the worker's message on that
 * thread's looper.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PatternCopyResultHandler extends Handler {

    final PatternCopyListener owner;
    final StringBuffer text;

    PatternCopyResultHandler(PatternCopyListener owner, StringBuffer buffer) {
        this.owner = owner;
        this.text = buffer;
    }

    @Override
    public void handleMessage(Message message) {
        Toast.makeText(owner.owner.activity, owner.resources.getString(StringIds.banksCopied, owner.label, text.toString()), Toast.LENGTH_LONG).show();
    }

}
