/*
 * Opens the sample editor with mode argument 2 and a null sample, refreshing the owner first when
 * it needs it. It then closes the sample menu and logs the editor event with its Record label.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.sample.SampleInfo;

class OpenSampleEditorListener implements View.OnClickListener {
    final int sampleIndex;
    final GstomperDialogs owner;
    OpenSampleEditorListener(GstomperDialogs owner,
                             int sampleIndex) {
        this.owner = owner;
        this.sampleIndex = sampleIndex;
    }
    @Override
    public void onClick(View v) {
        SampleInfo info = null;
        if (owner.needsRefresh()) {
            owner.refresh();
        }
        owner.showSampleEditDialogWithArg(2, sampleIndex, info);
        owner.dismissSampleMenu();
        owner.activity2.onEventLogged("Sample Editor",
                "OPEN (VTXX PCM Sample Menu / Record)");
    }
}
