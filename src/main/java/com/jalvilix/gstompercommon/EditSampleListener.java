/*
 * Opens the sample editor from the sample menu. It passes the current sample of the selected pool
 * item when one is selected, and null otherwise. The owner is refreshed first if it needs it; then
 * the menu is closed and the event logged.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.sample.SampleInfo;

class EditSampleListener implements View.OnClickListener {
    final int sampleIndex;
    final GstomperDialogs owner;
    EditSampleListener(GstomperDialogs owner,
                       int sampleIndex) {
        this.owner = owner;
        this.sampleIndex = sampleIndex;
    }

    @Override
    public void onClick(View v) {
        SampleInfo info = null;
        // Without a selected item, selectedIndex and itemIndex are not read at all.
        if (owner.audioEngineRef.hasSelectedItem()) {
            info = ((PatternTrack[]) owner
                    .audioEngineRef.getCurrentVoice()
                    .slotPools[owner.audioEngineRef.selectedIndex].items)[owner.audioEngineRef.itemIndex].currentSample;
        }
        if (owner.needsRefresh()) {
            owner.refresh();
        }
        owner.showSampleEditDialogWithArg(2, sampleIndex, info);
        owner.dismissSampleMenu();
        owner.activity2.onEventLogged("Sample Editor",
                "OPEN (VTXX PCM Sample Menu / Edit)");
    }
}
