/*
 * Click handler that calls the owner's stepValue(true, false). The Off, Mixed and Both siblings
 * pass the other three boolean pairs.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class PanelStateOnClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    
    PanelStateOnClickListener(ModulationPanel owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.stepValue(true, false);
    }
}
