/*
 * Click handler that switches the owner to edit mode 5. Twelve sibling TabSelect listeners cover
 * modes 0 through 11.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class TabSelect5ClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    
    TabSelect5ClickListener(ModulationPanel owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.setEditMode(5);
    }
}
