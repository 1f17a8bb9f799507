/*
 * Runs when the sample load dialog is cancelled. If the stored slot is not the pool's current
 * index, it commits the pending state of that pool item and, when restore is set, selects that
 * slot again. Any RuntimeException is shown as an error dialog. The player's voices are released
 * afterwards, even after an error.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine.SamplePlayer;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatternTrack;

class RestoreSampleOnCancelListener implements
        DialogInterface.OnCancelListener {
    final int slot;
    final NoteGridPart voice;
    final int row;
    final boolean restore;
    final GstomperDialogs owner;
    final SamplePlayer loader;

    /**
     * mSampleIndex becomes slot, the item within the pool, and item becomes row, the pool of the
     * voice, matching how onCancel indexes them.
     */
    RestoreSampleOnCancelListener(GstomperDialogs owner, int mSampleIndex,
        NoteGridPart voice, int item, boolean restoreMute,
        SamplePlayer loader) {
        this.owner = owner;
        this.slot = mSampleIndex;
        this.voice = voice;
        this.row = item;
        this.restore = restoreMute;
        this.loader = loader;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            // Restore the original sample unless the slot is the current one:
            if (slot
                    != voice
                            .slotPools[row].currentIndex) {
                ((PatternTrack[]) voice.slotPools[row].items)[slot]
                        .commitPending();
                if (restore) {
                    voice.slotPools[row].selectSlot(slot);
                }
            }
        } catch (RuntimeException e) {
            BaseScreen.buildErrorDialog(owner.activity2,
                    "Unable to restore the original Sample!", e).show();
        }
        loader.releaseVoices();
    }
}
