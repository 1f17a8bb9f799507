/*
 * Dialog button handler that releases the owner's progress bar and then resets the voice at the
 * stored index; which button fired is ignored.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmClickListener
    implements DialogInterface.OnClickListener
{
    final SynthEditorDialogs owner;
    final int index;

    ConfirmClickListener(SynthEditorDialogs owner1, int index1) {
        owner = owner1;
        index = index1;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        owner.releaseProgressBar();
        owner.resetVoice(index);
    }
}
