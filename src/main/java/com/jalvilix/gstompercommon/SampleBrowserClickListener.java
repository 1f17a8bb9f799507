/*
 * Click handler bound to one voice and one slot at construction; each click hands both, unchanged,
 * to the owner's sample browser.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * The load entry of the sample menu: opens the sample browser for the slot of the synth track.
 */
class SampleBrowserClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int voice;
    final int slot;

    SampleBrowserClickListener(GstomperDialogs owner, int voice, int slot) {
        this.owner = owner;
        this.voice = voice;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        owner.showSampleBrowser(voice, slot);
    }
}
