/*
 * Runs the owner's channel-strip setup whenever any message reaches this handler; the message's
 * what, arguments and payload are never read.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class ChannelStripHandler extends Handler
{
    private final PatchEditorActivity owner;

    ChannelStripHandler(PatchEditorActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        owner.setupChannelStrips();
    }
};
