/*
 * Click handler that calls the owner's stepValue(false, false). The On, Mixed and Both siblings
 * pass the other three boolean pairs.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class PanelStateOffClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    
    PanelStateOffClickListener(ModulationPanel owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.stepValue(false, false);
    }
}
