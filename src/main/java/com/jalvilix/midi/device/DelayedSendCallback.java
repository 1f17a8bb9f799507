package com.jalvilix.midi.device;

import android.os.Handler;
import android.os.Message;

/**
 * Turns delayed messages from noteOnTimed into note offs on the owner's queue.
 */
class DelayedSendCallback implements Handler.Callback
{
    final MidiOutputPort2 owner;

    DelayedSendCallback(MidiOutputPort2 midiOutputPort2)
    {
        super();
        owner = midiOutputPort2;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // what holds the note, arg1 the port and arg2 the channel
        owner.sendNoteOff(message.arg1, message.arg2, message.what, 0);
        // Returning true marks the message handled, so the handler does nothing further.
        return true;
    }
}
