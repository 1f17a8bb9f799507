/*
 * Click handler that calls the owner's reset with false on every click.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class PanelCloseClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    
    PanelCloseClickListener(ModulationPanel owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.reset(false);
    }
}
