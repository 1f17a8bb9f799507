/*
 * On click, writes the host's next slot index as global value 0, then refreshes the editor display
 * and the chorus, in that order.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ResetClickListener2 implements android.view.View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        int nextSlot = host.nextSlotIndex();
        host.writeGlobalValue(0, (byte)nextSlot, true, 0);
        host.updateEditorDisplay();
        host.refreshChorus();
    }

    final ModulationPanel host;

    ResetClickListener2(ModulationPanel mixerscreen)
    {
        host = mixerscreen;
    }
}
